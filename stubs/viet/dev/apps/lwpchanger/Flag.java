// Stand-in for a piece of Play services phenotype: a named flag; with no phenotype service here it reads its default.
package viet.dev.apps.lwpchanger;

import android.net.Uri;

public final class Flag {
    public final Uri configUri;
    public final String name;
    public final Object defaultValue;

    public Flag(Uri configUri, String name, Object defaultValue) {
        this.configUri = configUri;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public Object get() {
        return defaultValue;
    }
}
