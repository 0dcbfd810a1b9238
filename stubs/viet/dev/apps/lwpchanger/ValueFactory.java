// Stand-in for a piece of Play services measurement: a boolean flag; with no flag service here it reads its default, false.
package viet.dev.apps.lwpchanger;

public final class ValueFactory {
    private ValueFactory() {}

    public static Object create() {
        return Boolean.FALSE;
    }
}
