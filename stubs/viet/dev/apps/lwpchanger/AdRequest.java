// Stand-in for a piece of the Play services ads SDK: one ad response's request data for an adapter (not the app-facing ad request).
package viet.dev.apps.lwpchanger;

public final class AdRequest {
    public final Object adapterSettings;
    public final String bidResponse;
    public final Object serverParams;
    public final Object settings;

    public AdRequest(Object adapterSettings, String bidResponse, Object serverParams, Object settings) {
        this.adapterSettings = adapterSettings;
        this.bidResponse = bidResponse;
        this.serverParams = serverParams;
        this.settings = settings;
    }
}
