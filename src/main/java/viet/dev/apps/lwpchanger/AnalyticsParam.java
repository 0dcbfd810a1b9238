/*
 * Immutable name and number; the int constructor widens to long, so every value ends up in one
 * long field.
 */
package viet.dev.apps.lwpchanger;

/**
 * A named numeric analytics parameter.
 */
public class AnalyticsParam {
    public final String name;
    public final long value;

    public AnalyticsParam(String name, int value) {
        this(name, (long) value);
    }

    public AnalyticsParam(String name, long value) {
        this.name = name;
        this.value = value;
    }
}
