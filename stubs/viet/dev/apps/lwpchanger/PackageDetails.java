// Stand-in for a piece of Dagger-generated Play services code: an application's info together with its package info.
package viet.dev.apps.lwpchanger;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public final class PackageDetails {
    public final ApplicationInfo applicationInfo;
    public final PackageInfo packageInfo;

    public PackageDetails(ApplicationInfo applicationInfo, PackageInfo packageInfo) {
        this.applicationInfo = applicationInfo;
        this.packageInfo = packageInfo;
    }
}
