// Stand-in for a piece of an unidentified library: reads one JSON value as text (org.json does the parsing).
package viet.dev.apps.lwpchanger;

import org.json.JSONException;
import org.json.JSONTokener;

public final class JsonObjectReader {
    public boolean valid;
    public String value;

    public void read(String json) throws JSONException {
        Object parsed = new JSONTokener(json).nextValue();
        value = String.valueOf(parsed);
        valid = true;
    }

    public boolean isValid() {
        return valid;
    }

    public String getValue() {
        return value;
    }
}
