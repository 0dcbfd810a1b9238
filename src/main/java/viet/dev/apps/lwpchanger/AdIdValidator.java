/*
 * A stateless lazy singleton whose checks each compare a candidate id with the value PrefsManager
 * holds under the matching ConfigKey, so the answer changes as soon as that key is rewritten.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.text.TextUtils;

/**
 * Decides whether an ad id from the remote config is to be stored: a non-empty id that differs
 * from the one stored under its config key.
 */
public class AdIdValidator {
    private static AdIdValidator instance;

    /**
     * synchronized so two threads calling at first use cannot build two instances.
     */
    public static synchronized AdIdValidator getInstance() {
        if (instance == null) {
            instance = new AdIdValidator();
        }
        return instance;
    }

    private boolean isNewId(Context context, ConfigKey key, String id) {
        // Example: with "x" stored, "x" gives false and "y" gives true; null or "" always gives
        // false, since TextUtils.isEmpty covers both.
        return !TextUtils.isEmpty(id) && !id.equals(PrefsManager.getInstance(context).getString(key));
    }

    public boolean isAppIdValid(Context context, String id) {
        return isNewId(context, ConfigKey.ERC_GG_APP_ID, id);
    }

    public boolean isBannerIdValid(Context context, String id) {
        return isNewId(context, ConfigKey.ERC_GG_BANNER_ID, id);
    }

    public boolean isInterIdValid(Context context, String id) {
        return isNewId(context, ConfigKey.ERC_GG_INTERS_ID, id);
    }

    public boolean isRewardIdValid(Context context, String id) {
        return isNewId(context, ConfigKey.ERC_GG_REWARD_ID, id);
    }

    public boolean isNativeIdValid(Context context, String id) {
        return isNewId(context, ConfigKey.ERC_GG_NATIVE_ID, id);
    }

    public boolean isFbRewardIdValid(Context context, String id) {
        return isNewId(context, ConfigKey.ERC_FB_REWARD_ID, id);
    }
}
