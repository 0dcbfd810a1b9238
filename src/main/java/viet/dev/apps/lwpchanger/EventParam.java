/*
 * Immutable holder for one analytics name, its value as text and a number flag; all three fields
 * are final and set once in the constructor.
 */
package viet.dev.apps.lwpchanger;

/**
 * A named analytics parameter or user property. The value is kept as text; numeric is true when
 * the text is a number (the two-argument form, used for counters).
 */
public class EventParam {
    public final String name;
    public final String value;
    public final boolean numeric;

    /**
     * Sets numeric to true without parsing the text, so any value passed here is flagged as a
     * number.
     */
    public EventParam(String name, String value) {
        this(name, value, true);
    }

    public EventParam(String name, String value, boolean numeric) {
        this.name = name;
        this.value = value;
        this.numeric = numeric;
    }
}
