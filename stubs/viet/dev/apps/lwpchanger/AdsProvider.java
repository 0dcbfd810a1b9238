// Stand-in for a piece of the Play services ads SDK: a provider of one of its components.
package viet.dev.apps.lwpchanger;

public interface AdsProvider {
    Object provide();
}
