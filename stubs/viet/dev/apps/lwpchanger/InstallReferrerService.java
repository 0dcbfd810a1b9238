// Stand-in for a piece of Install Referrer: the referrer service interface (the library's own is IGetInstallReferrerService with an obfuscated method name).
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.os.RemoteException;

public interface InstallReferrerService {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
}
