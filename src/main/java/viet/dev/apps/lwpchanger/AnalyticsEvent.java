package viet.dev.apps.lwpchanger;

/**
 * An analytics event as a category (key) and a label (value). The same pair is also handed to the
 * lockscreen service as a string intent extra.
 */
public class AnalyticsEvent {
    public final String key;
    public final String value;

    public AnalyticsEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
