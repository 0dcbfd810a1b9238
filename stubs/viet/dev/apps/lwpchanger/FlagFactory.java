// Stand-in for a piece of Play services phenotype: the factory of flags read from one configuration address.
package viet.dev.apps.lwpchanger;

import android.net.Uri;

public final class FlagFactory {
    public final Uri configUri;

    public FlagFactory(Uri configUri) {
        this.configUri = configUri;
    }

    /** Flags made here read only their defaults: there is no phenotype service on this machine. */
    public FlagFactory withDefaults() {
        return this;
    }

    public Flag create(String name, boolean defaultValue) {
        return new Flag(configUri, name, defaultValue);
    }
}
