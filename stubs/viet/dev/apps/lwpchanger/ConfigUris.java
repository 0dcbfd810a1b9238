// Stand-in for a piece of Play services phenotype: the configuration address of a package's flags.
package viet.dev.apps.lwpchanger;

import android.net.Uri;

public final class ConfigUris {
    private ConfigUris() {}

    public static Uri forPackage(String packageName) {
        return Uri.parse("content://com.google.android.gms.phenotype/" + Uri.encode(packageName));
    }
}
