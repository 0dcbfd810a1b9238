// Stand-in for a piece of the Play services ads SDK: the settings handed to an ad loader.
package viet.dev.apps.lwpchanger;

public final class AdSettings {
    public final Object settings;

    public AdSettings(Object settings) {
        this.settings = settings;
    }
}
