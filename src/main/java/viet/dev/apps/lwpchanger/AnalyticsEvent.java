/*
 * Pairs a label with the key held by Stat, and stores the label as a string preference under that
 * key.
 */
package viet.dev.apps.lwpchanger;

import android.content.SharedPreferences;

/**
 * An analytics event as a category (key) and a label (value). The same pair is also handed to the
 * lockscreen service as a string intent extra.
 */
public class AnalyticsEvent extends Stat {
    public final String value;

    public AnalyticsEvent(String key, String value) {
        super(key);
        this.value = value;
    }

    @Override
    public void writeTo(SharedPreferences.Editor editor) {
        editor.putString(key, value);
    }
}
