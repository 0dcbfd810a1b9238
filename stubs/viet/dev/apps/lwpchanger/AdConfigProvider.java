// Stand-in for a piece of the Play services ads SDK: the provider of its configuration.
package viet.dev.apps.lwpchanger;

public interface AdConfigProvider extends AdsProvider {
    Object getConfig();
}
