// Stand-in for a piece of Google datatransport (cct): the network connection info builder.
package viet.dev.apps.lwpchanger;

public abstract class NetworkInfoBuilder {
    public abstract NetworkInfo2 build();

    public abstract NetworkInfoBuilder setMobileSubtype(MobileSubtype subtype);

    public abstract NetworkInfoBuilder setNetworkType(NetworkType networkType);
}
