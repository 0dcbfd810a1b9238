// Stand-in for a piece of Play services measurement: a long flag; with no flag service here it reads its default, 0.
package viet.dev.apps.lwpchanger;

public final class SystemMetrics {
    private SystemMetrics() {}

    public static long readValue() {
        return 0L;
    }
}
