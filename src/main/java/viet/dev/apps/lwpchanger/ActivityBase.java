/*
 * Routes every preference read and write by key prefix: isPhotoPrefKey picks PhotoPrefs or
 * PrefsManager, the getters fall back to a default only when the chosen store lacks the key, and
 * all writes funnel into putPrefs, which splits a batch into at most one saveAll per store. Config
 * reads always go to PrefsManager under the ConfigKey's key. The loading dialog is created once
 * and reused, and both showing and hiding catch any Throwable, so a window error only prints a
 * stack trace instead of reaching the caller.
 */
package viet.dev.apps.lwpchanger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the app's activities: preferences, remote-config values, the loading dialog and
 * main-thread posting.
 * Preferences live in two stores: keys starting with "lockscreen_wp_" in PhotoPrefs (the
 * lockscreen changer's store, which the lockscreen service reads), all other keys in
 * PrefsManager. Config values are the ConfigKey entries saved in PrefsManager.
 * Several members have a second name used by other callers; each forwards to one body.
 */
public abstract class ActivityBase extends FragmentActivity {
    public static final String PHOTO_PREFS_PREFIX = "lockscreen_wp_";

    /**
     * Public and kept for the activity's life; showLoading reuses it, so only the message and the
     * cancelable flag change between calls.
     */
    public ProgressDialog loadingDialog = null;

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Runs the action at once when already on the main thread, otherwise posts it, as
     * Activity.runOnUiThread does.
     */
    public void runOnMain(Runnable action) {
        runOnUiThread(action);
    }

    // ----- premium

    /**
     * A premium event: premium was revoked (eventId names where), or the premium dialog was due
     * but not shown ("MainDlgNotShow").
     */
    public abstract void onPremiumEvent(String eventId);

    /**
     * Whether premium is currently in force (stored premium state), so that a purchase check that
     * finds no purchase revokes it.
     */
    public boolean isLockscreenWpReady() {
        // Same answer as isPremiumUser, read from AppStatus on every call; nothing is cached here.
        return isPremiumUser();
    }

    public boolean isPremiumUser() {
        return AppStatus.getInstance().isPremiumActive(getAppContext());
    }

    // ----- loading dialog

    public void showLoading(String message, boolean cancelable) {
        try {
            // Nothing is shown once the activity is finishing, and no dialog is created in that
            // case either.
            if (isFinishing()) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this);
            }
            loadingDialog.setMessage(message);
            loadingDialog.setCancelable(cancelable);
            // A second call while the dialog is visible only updates its text and cancelable state
            // rather than showing it again.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        try {
            // The dialog object is kept after dismissing, so a later showLoading shows the same
            // instance again.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    // ----- preferences

    public boolean isPhotoPrefKey(String key) {
        // A null key never matches, so it is sent to PrefsManager.
        return key != null && key.startsWith(PHOTO_PREFS_PREFIX);
    }

    public int getIntPref(String key, int defaultValue) {
        if (isPhotoPrefKey(key)) {
            PhotoPrefs prefs = PhotoPrefs.getInstance(getAppContext());
            return prefs.getInt(key, defaultValue);
        }
        return PrefsManager.getInstance(getAppContext()).getInt(key, defaultValue);
    }

    public int getIntPref(String key) {
        return getIntPref(key, 0);
    }

    public long getLongPref(String key, long defaultValue) {
        if (isPhotoPrefKey(key)) {
            PhotoPrefs prefs = PhotoPrefs.getInstance(getAppContext());
            // contains is checked first because getLong here takes no default; a missing key thus
            // returns defaultValue rather than whatever getLong would give.
            return prefs.contains(key) ? prefs.getLong(key) : defaultValue;
        }
        PrefsManager prefs = PrefsManager.getInstance(getAppContext());
        return prefs.contains(key) ? prefs.getLong(key) : defaultValue;
    }

    public String getStringPref(String key) {
        String value;
        if (isPhotoPrefKey(key)) {
            value = PhotoPrefs.getInstance(getAppContext()).getString(key, "");
        } else {
            value = PrefsManager.getInstance(getAppContext()).getString(key, "");
        }
        // A null from the store is turned into "", so this method never returns null.
        return value == null ? "" : value;
    }

    public boolean getBoolPref(String key, boolean defaultValue) {
        if (isPhotoPrefKey(key)) {
            PhotoPrefs prefs = PhotoPrefs.getInstance(getAppContext());
            return prefs.contains(key) ? prefs.getBoolean(key) : defaultValue;
        }
        PrefsManager prefs = PrefsManager.getInstance(getAppContext());
        return prefs.contains(key) ? prefs.getBoolean(key) : defaultValue;
    }

    public boolean getBoolPref(String key) {
        return getBoolPref(key, false);
    }

    /**
     * Ad and usage counters.
     */
    public int getCount(String key) {
        // Reads through getIntPref, so a missing counter is 0 and the key prefix still decides the
        // store.
        return getIntPref(key);
    }

    public void putIntPref(String key, int value) {
        // CountStat carries the int into the batch; putPrefs then routes it by key like every
        // other entry.
        putPrefs(new CountStat(key, value));
    }

    public void putLongPref(String key, long value) {
        // An anonymous Stat that writes the captured value as a long under the Stat's key once an
        // editor is passed to writeTo.
        putPrefs(new Stat(key) {
            @Override
            public void writeTo(SharedPreferences.Editor editor) {
                editor.putLong(this.key, value);
            }
        });
    }

    public void putStringPref(String key, String value) {
        putPrefs(new Stat(key) {
            @Override
            public void writeTo(SharedPreferences.Editor editor) {
                editor.putString(this.key, value);
            }
        });
    }

    public void putBoolPref(String key, boolean value) {
        putPrefs(new Stat(key) {
            @Override
            public void writeTo(SharedPreferences.Editor editor) {
                editor.putBoolean(this.key, value);
            }
        });
    }

    /**
     * Saves the entries, each into the store its key belongs to; null entries are skipped.
     */
    public void putPrefs(Stat... stats) {
        // A null array is ignored; null entries inside it are skipped below, so a batch of only
        // nulls writes nothing.
        if (stats == null) {
            return;
        }
        // Example: putPrefs(a, null, b) with a.key "lockscreen_wp_x" and b.key "y" puts a in
        // photoStats, skips the null and puts b in appStats, giving one saveAll on PhotoPrefs and
        // one on PrefsManager; order inside each list follows the arguments.
        ArrayList<Stat> photoStats = new ArrayList<>();
        ArrayList<Stat> appStats = new ArrayList<>();
        for (Stat stat : stats) {
            if (stat == null) {
                continue;
            }
            if (isPhotoPrefKey(stat.key)) {
                photoStats.add(stat);
            } else {
                appStats.add(stat);
            }
        }
        if (!photoStats.isEmpty()) {
            PhotoPrefs.getInstance(getAppContext()).saveAll(photoStats.toArray(new Stat[0]));
        }
        if (!appStats.isEmpty()) {
            PrefsManager.getInstance(getAppContext()).saveAll(appStats.toArray(new Stat[0]));
        }
    }

    public void storePrefs(Stat... stats) {
        putPrefs(stats);
    }

    public void savePrefs(Stat... stats) {
        putPrefs(stats);
    }

    public void saveStats(List<Stat> stats) {
        if (stats != null) {
            // A null list is ignored, as a null array is in putPrefs.
            putPrefs(stats.toArray(new Stat[0]));
        }
    }

    public void putPrefList(ArrayList<Stat> stats) {
        saveStats(stats);
    }

    public int getPrefInt(String key) {
        return getIntPref(key);
    }

    public int getPrefIntOr(String key, int defaultValue) {
        return getIntPref(key, defaultValue);
    }

    public int getPrefIntOrDefault(String key, int defaultValue) {
        return getIntPref(key, defaultValue);
    }

    public void putPrefInt(String key, int value) {
        putIntPref(key, value);
    }

    public long getPrefLong(String key) {
        return getLongPref(key, 0L);
    }

    public long getPrefLong(String key, long defaultValue) {
        return getLongPref(key, defaultValue);
    }

    public long getPrefLongOr(String key, long defaultValue) {
        return getLongPref(key, defaultValue);
    }

    public void putPrefLong(String key, long value) {
        putLongPref(key, value);
    }

    public String getPrefString(String key) {
        return getStringPref(key);
    }

    public boolean getPrefBoolean(String key) {
        return getBoolPref(key);
    }

    public boolean getPrefBoolean(String key, boolean defaultValue) {
        return getBoolPref(key, defaultValue);
    }

    public boolean getPrefBool(String key) {
        return getBoolPref(key);
    }

    public boolean getAppBoolean(String key) {
        return getBoolPref(key);
    }

    public void saveAppBoolean(String key, boolean value) {
        putBoolPref(key, value);
    }

    public boolean getSettingBoolean(String key) {
        return getBoolPref(key);
    }

    public void saveSettingBoolean(String key, boolean value) {
        putBoolPref(key, value);
    }

    // ----- remote-config values

    public boolean hasConfig(ConfigKey key) {
        // Presence only: a key stored with any value, even false or 0, counts as set.
        return PrefsManager.getInstance(getAppContext()).contains(key.key);
    }

    public boolean getConfigBool(ConfigKey key) {
        // No contains check here, so a missing key yields whatever PrefsManager.getBoolean gives
        // for it.
        return PrefsManager.getInstance(getAppContext()).getBoolean(key.key);
    }

    public boolean getConfigBoolean(ConfigKey key) {
        return getConfigBool(key);
    }

    public boolean getBoolConfig(ConfigKey key) {
        return getConfigBool(key);
    }

    public int getConfigInt(ConfigKey key, int defaultValue) {
        // The default applies only when the key is absent; a stored 0 is returned as 0.
        if (!hasConfig(key)) {
            return defaultValue;
        }
        return PrefsManager.getInstance(getAppContext()).getInt(key);
    }

    public int getConfigInt(ConfigKey key) {
        return getConfigInt(key, 0);
    }

    public String getConfigString(ConfigKey key) {
        // Unlike the preference getters, no default is passed here; a null from PrefsManager
        // becomes "" below.
        String value = PrefsManager.getInstance(getAppContext()).getString(key);
        return value == null ? "" : value;
    }

    public String getConfigValue(ConfigKey key) {
        return getConfigString(key);
    }

    public String getStringConfig(ConfigKey key) {
        return getConfigString(key);
    }

    public String getStoredString(ConfigKey key) {
        return getConfigString(key);
    }
}
