// Stand-in for a piece of the Play services ads SDK: the provider of its network client.
package viet.dev.apps.lwpchanger;

public interface AdNetworkProvider extends AdsProvider {
    Object provideClient();
}
