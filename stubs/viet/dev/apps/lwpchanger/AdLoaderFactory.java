// Stand-in for a piece of the Play services ads SDK: builds an ad loader from its request context, reporter and settings.
package viet.dev.apps.lwpchanger;

public interface AdLoaderFactory {
    BaseAdLoader create(AdRequestContext context, ReporterModule reporterModule, AdSettings settings);
}
