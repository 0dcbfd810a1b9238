// Stand-in for a piece of the Play services ads SDK: a flag key with its default value (no remote flag values here, so the default is the value).
package viet.dev.apps.lwpchanger;

public final class AdFlag {
    private final Object defaultValue;

    public AdFlag(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object value() {
        return defaultValue;
    }
}
