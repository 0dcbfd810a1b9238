// Stand-in for a piece of the Play services ads SDK: the provider of its storage.
package viet.dev.apps.lwpchanger;

public interface AdStorageProvider extends AdsProvider {
    Object getStorage();
}
