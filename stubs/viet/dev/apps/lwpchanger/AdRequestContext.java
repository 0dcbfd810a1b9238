// Stand-in for a piece of the Play services ads SDK: the request context an ad loader is built for.
package viet.dev.apps.lwpchanger;

public final class AdRequestContext {
    public final AdRequestConfig configuration;
    public final AdRequest request;
    public final String adapterName;

    public AdRequestContext(AdRequestConfig configuration, AdRequest request, String adapterName) {
        this.configuration = configuration;
        this.request = request;
        this.adapterName = adapterName;
    }
}
