/*
 * setInfo parses the config JSON array once, and each lookup by index reads from it; init loads
 * the stored config value. Entries may be plain strings or objects. getUrl handles both kinds,
 * while title, subtitle and label come only from object entries. A missing, empty or malformed
 * value leaves items null, and every lookup then returns an empty string.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The recommended-photo info from the config list ERC_URL_PHOTO_RCM_INFO_JS_ARR, one entry per
 * index: a server URL, or {"url", "title", "subtitle", "label"}. Also logs the user's actions.
 */
public class TitleProvider {
    private String infoJson = "";

    private JSONArray items;

    public void init(Context context) {
        setInfo(PrefsManager.getInstance(context).getString(ConfigKey.ERC_URL_PHOTO_RCM_INFO_JS_ARR));
    }

    public void setInfo(String json) {
        // null becomes "", so getTitleFor never returns null.
        infoJson = json == null ? "" : json;
        // Cleared before parsing, so a failed parse cannot leave the previous list in use.
        items = null;
        if (!TextUtils.isEmpty(infoJson)) {
            try {
                items = new JSONArray(infoJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The config value the texts were read from. */
    public String getTitleFor(Context context) {
        return infoJson;
    }

    private String getText(int index, String name) {
        JSONObject item = items != null ? items.optJSONObject(index) : null;
        // A string entry, or an index past the end, yields "".
        return item != null ? item.optString(name, "") : "";
    }

    /** The server URL of entry index, or "". */
    public String getUrl(Context context, int index) {
        if (items == null) {
            return "";
        }
        JSONObject item = items.optJSONObject(index);
        // An object entry gives its url field; a string entry is the URL itself. Example: ["a",
        // {"url":"b"}] gives "a" for 0, "b" for 1 and "" for 2.
        return item != null ? item.optString("url", "") : items.optString(index, "");
    }

    public String getTitle(Context context, int index) {
        return getText(index, "title");
    }

    public String getSubtitle(Context context, int index) {
        return getText(index, "subtitle");
    }

    public String getLabel(Context context, int index) {
        return getText(index, "label");
    }

    public void track(Context context, String action) {
        Analytics.logEvent(action);
    }
}
