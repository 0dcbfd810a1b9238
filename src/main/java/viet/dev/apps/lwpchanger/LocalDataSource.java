/*
 * Keeps two string maps, fetched values and defaults, in one lazily made process-wide instance.
 * Every typed getter goes through getString, which looks in the fetched values, then the defaults,
 * and otherwise returns an empty string; the typed getters then parse that string. setDefaults
 * rebuilds the defaults from an XML resource, and fetchConfig returns an already finished task.
 */
package viet.dev.apps.lwpchanger;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

import viet.dev.apps.lwpchanger.app.MyApplication;

/**
 * The remote config store: named values, each answered from the fetched values, else from the
 * defaults set from an XML resource in the defaults format
 * (&lt;defaultsMap&gt;&lt;entry&gt;&lt;key&gt;..&lt;/key&gt;&lt;value&gt;..&lt;/value&gt;&lt;/entry&gt;..),
 * else as false, 0 or "".
 *
 * Its fetch stands in for the Firebase Remote Config backend, which can't be had here: it
 * completes at once with nothing fetched, so the values are the defaults.
 */
public class LocalDataSource {

    private static LocalDataSource instance;

    private final HashMap<String, String> fetchedValues = new HashMap<>();

    private final HashMap<String, String> defaults = new HashMap<>();

    private FetchSettings settings = new FetchSettings.Builder().build();

    private LocalDataSource() {
    }

    /**
     * synchronized so two threads calling it first at the same time can't build two instances.
     */
    public static synchronized LocalDataSource getInstance() {
        if (instance == null) {
            instance = new LocalDataSource();
        }
        return instance;
    }

    public void setConfigSettings(FetchSettings settings) {
        this.settings = settings;
    }

    /** Replaces the defaults with the entries of the XML resource. */
    public void setDefaults(int xmlRes) {
        // Entries are gathered in a local map, and the defaults are replaced only after parsing
        // stops, so a parse error still installs the entries read before it.
        HashMap<String, String> entries = new HashMap<>();
        XmlResourceParser parser = MyApplication.getContext().getResources().getXml(xmlRes);
        try {
            // tag is the element whose text is being read; END_TAG resets it to null, so
            // whitespace between elements is never taken as a key or a value.
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        // Each entry starts with no key and an empty value, so an entry without a
                        // value maps its key to "" and one without a key is dropped; a repeated
                        // key keeps its last value.
                        key = null;
                        value = "";
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        entries.put(key, value);
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        defaults.clear();
        defaults.putAll(entries);
    }

    /**
     * Fetches the remote values and makes them current. The task's result tells whether fetched
     * values were made current: with no backend here nothing is fetched, so it completes
     * successfully with false.
     */
    public Task<Boolean> fetchConfig() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        String value = fetchedValues.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        // parseBoolean is true only for "true" in any letter case, so "1", "yes" or a missing key
        // all give false.
        return Boolean.parseBoolean(getString(key).trim());
    }

    public long getLong(String key) {
        // The value is parsed as a double and truncated toward zero, so "3.9" gives 3 and "-3.9"
        // gives -3.
        return (long) getDouble(key);
    }

    /** A value that is not a number reads as 0. */
    public double getDouble(String key) {
        try {
            // A missing key yields "", which also throws here and so reads as 0.
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
