// Stand-in for a piece of the Play services ads SDK: the ad-load listener that AdFailureListener implements (not the app's AdLoadListener).
package viet.dev.apps.lwpchanger;

import com.google.android.gms.ads.internal.client.zze;

public interface AdLoadEventListener {
    void onError(int errorCode, String message);

    void onFailure(int errorCode);

    void onAdFailed(zze error);

    void onAdFinished();
}
