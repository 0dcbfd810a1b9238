/*
 * Combines two providers into one. Each get() call pulls an ApplicationInfo and a PackageInfo from
 * them and wraps both in a new PackageDetails.
 */
package viet.dev.apps.lwpchanger;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public final class AppInfoProvider implements ProviderFactory {
    public final ProviderFactory applicationInfoProvider;
    public final ProviderFactory packageInfoProvider;

    public AppInfoProvider(final ProviderFactory appInfoProvider,
                           final ProviderFactory packageInfoProvider) {
        this.applicationInfoProvider = appInfoProvider;
        this.packageInfoProvider = packageInfoProvider;
    }

    @Override
    public final Object get() {
        // The first provider is cast to ApplicationInfoFactory, so it must be one or this line
        // throws ClassCastException.
        ApplicationInfo applicationInfo = ((ApplicationInfoFactory) this.applicationInfoProvider).get();
        PackageInfo packageInfo = (PackageInfo) this.packageInfoProvider.get();

        return new PackageDetails(applicationInfo, packageInfo);
    }
}
