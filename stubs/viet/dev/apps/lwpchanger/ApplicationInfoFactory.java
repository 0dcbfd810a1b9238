// Stand-in for a piece of Dagger-generated Play services code: the provider of the ApplicationInfo.
package viet.dev.apps.lwpchanger;

import android.content.pm.ApplicationInfo;

public interface ApplicationInfoFactory extends ProviderFactory {
    @Override
    ApplicationInfo get();
}
