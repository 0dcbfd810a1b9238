// Stand-in for a piece of the Play services ads SDK: the reporting part an ad loader is built with.
package viet.dev.apps.lwpchanger;

public final class ReporterModule {
    public final AppOpenAdReporter reporter;
    public final Object extra;

    public ReporterModule(AppOpenAdReporter reporter, Object extra) {
        this.reporter = reporter;
        this.extra = extra;
    }
}
