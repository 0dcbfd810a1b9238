// Stand-in for a piece of the Play services ads SDK: the provider of its loader.
package viet.dev.apps.lwpchanger;

public interface AdLoaderProvider extends AdsProvider {
    Object provideLoader();
}
