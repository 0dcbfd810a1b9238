/*
 * Passes an ad load's outcome to an AdLoadResult. The three failure callbacks share the
 * synchronized reported flag, so only the first of them calls dispatchError. dispatchError wraps
 * the error in an AdLoadError whose type depends on a flag read through zzba.zzc(). onAdFinished
 * sets a null value on the callback and does not check the flag.
 */
package viet.dev.apps.lwpchanger;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zze;

public final class AdFailureListener implements AdLoadEventListener {
    public final AdLoadTask helper;
    public final AdLoaderSlot request;
    public final AdLoadResult callback;
    /**
     * Set by whichever failure callback runs first. Because every method is synchronized, two
     * failures arriving together cannot both pass the check.
     */
    public boolean reported;

    public AdFailureListener(AdLoadTask helper, AdLoaderSlot request, AdLoadResult callback) {
        this.helper = helper;
        this.request = request;
        this.callback = callback;
        this.reported = false;
    }

    public final synchronized void dispatchError(zze error) {
        AdFlag flag = AdsFlags.alternateFailureType;
        // The type is 3 when the flag value is true, otherwise 1.
        int type = true != ((Boolean) zzba.zzc().b(flag)).booleanValue() ? 1 : 3;
        this.callback.setError(new AdLoadError(type, error));
    }

    @Override
    public final synchronized void onError(int errorCode, String message) {
        if (this.reported) {
            return;
        }
        this.reported = true;
        if (message == null) {
            // A null message is replaced by text built from the ad unit id and the code, the same
            // text onFailure always uses.
            message = AdLoadTask.formatErrorMessage(this.request.adUnitId, errorCode);
        }
        dispatchError(new zze(errorCode, message, "undefined", null, null));
    }

    @Override
    public final synchronized void onFailure(int errorCode) {
        if (this.reported) {
            return;
        }
        this.reported = true;
        String detail = AdLoadTask.formatErrorMessage(this.request.adUnitId, errorCode);
        dispatchError(new zze(errorCode, detail, "undefined", null, null));
    }

    @Override
    public final synchronized void onAdFailed(zze error) {
        if (this.reported) {
            return;
        }
        this.reported = true;
        dispatchError(error);
    }

    @Override
    public final synchronized void onAdFinished() {
        this.callback.setValue(null);
    }
}
