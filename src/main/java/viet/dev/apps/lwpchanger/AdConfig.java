/*
 * Parses one banner entry from JSON into public fields at construction, with a default for every
 * missing key, and answers the rotation's questions from them: skip, restart, filter, and which
 * BannerAd to build.
 */
package viet.dev.apps.lwpchanger;

import org.json.JSONObject;

/**
 * One entry of the banner config list (remote config ERC_LIST_BANNER_AD_JS_ARR), for example
 * {"id":"adg","max_retry":0}. Keys: "id" network id; "unit_id" ad unit (empty: the app's banner
 * unit); "max_retry" failures allowed before the entry is skipped, -1 for no limit (default 0);
 * "retry_limited" whether max_retry applies (default true); "disabled" skip the entry (default
 * false); "restart" go back to the first entry when the shown ad is no longer active (default
 * false); "filter" leave the entry out while the host's filter is on (default false); "tmp_dis"
 * leave it out while ads are temporarily disabled (default false).
 */
public class AdConfig {
    public String id;
    public String unitId;
    public int maxRetry;
    /**
     * Not read from JSON: every newly parsed entry starts with no failures, so rebuilding the list
     * resets all counts.
     */
    public int failCount = 0;
    public boolean retryLimited;
    public boolean disabled;
    public boolean restart;
    public boolean filter;
    public boolean hiddenWhenTempDisabled;

    public AdConfig(JSONObject json) {
        id = json.optString("id", "");
        unitId = json.optString("unit_id", "");
        maxRetry = json.optInt("max_retry", 0);
        retryLimited = json.optBoolean("retry_limited", true);
        disabled = json.optBoolean("disabled", false);
        restart = json.optBoolean("restart", false);
        filter = json.optBoolean("filter", false);
        hiddenWhenTempDisabled = json.optBoolean("tmp_dis", false);
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * With "restart" set, rotation goes back to the first entry unless the current ad is still
     * active.
     */
    public boolean shouldRestart(boolean currentAdActive) {
        // Example: restart true with an inactive ad gives true; restart false always gives false.
        return restart && !currentAdActive;
    }

    public boolean isFiltered(boolean filterFlag, boolean tempDisabled) {
        // Example: filterFlag true with "filter" false, but tempDisabled true with "tmp_dis" true,
        // gives true; either matching pair alone is enough.
        return (filterFlag && filter) || (tempDisabled && hiddenWhenTempDisabled);
    }

    /**
     * A new banner for this entry, or null when the entry has no id.
     */
    public BannerAd createAd() {
        // A missing "id" was parsed as "", so such an entry never yields a banner; the null check
        // covers id set to null through the public field.
        if (id == null || id.isEmpty()) {
            return null;
        }
        return new BannerAd(id, unitId);
    }
}
