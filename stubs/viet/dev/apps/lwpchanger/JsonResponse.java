// Stand-in for a piece of an unidentified library: the base of response models JsonConverter makes and fills.
package viet.dev.apps.lwpchanger;

import org.json.JSONException;

public abstract class JsonResponse {
    public JsonResponse() {}

    public abstract void parse(String json) throws JSONException;
}
