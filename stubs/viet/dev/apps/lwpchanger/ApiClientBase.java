// Stand-in for a piece of Play services common: BaseGmsClient's connection-failed listener, the real one from play-services-basement.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.common.internal.BaseGmsClient;

public interface ApiClientBase {
    interface ConnectionFailedCallback extends BaseGmsClient.BaseOnConnectionFailedListener {
    }
}
