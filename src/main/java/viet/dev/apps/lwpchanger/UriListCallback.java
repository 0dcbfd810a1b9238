/*
 * Receives an async list of URIs: on success it passes them to callback.onUris and may then pass
 * each one to c on the object zzac.m4 returns; on failure it reports the message to
 * callback.onError. A RemoteException from either path is logged as a warning instead of
 * propagating.
 */
package viet.dev.apps.lwpchanger;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.nonagon.signalgeneration.zzac;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.Nonnull;

public final class UriListCallback implements FutureResultCallback {
    public final zzac signalGenerator;
    public final SignalsResultCallback callback;
    public final boolean forcePing;

    public UriListCallback(zzac signalGenerator, SignalsResultCallback callback, boolean forcePing) {
        this.signalGenerator = signalGenerator;
        this.callback = callback;
        this.forcePing = forcePing;
    }

    @Override
    public final void onSuccess(@Nonnull Object obj) {
        ArrayList uris = (ArrayList) obj;
        try {
            this.callback.onUris(uris);
            // This loop runs only when zzac.S3 returns true for the generator or forcePing is set;
            // onUris has already run either way.
            if (zzac.S3(this.signalGenerator) || this.forcePing) {
                Iterator it = uris.iterator();
                while (it.hasNext()) {
                    Uri uri = (Uri) it.next();
                    // A URI accepted by U3 is passed on as the Uri f4 returns when given q4's
                    // value and "1"; others are passed unchanged only while the pingAllUris flag
                    // reads true.
                    if (this.signalGenerator.U3(uri)) {
                        zzac generator = this.signalGenerator;
                        Uri taggedUri = zzac.f4(generator, uri, zzac.q4(generator), "1");
                        zzac.m4(this.signalGenerator).c(taggedUri.toString(), null);
                    } else {
                        AdFlag flagKey = AdsFlags.pingAllUris;
                        if ((Boolean) zzba.zzc().b(flagKey)) {
                            zzac.m4(this.signalGenerator).c(uri.toString(), null);
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            AdLog.logWarning("", e);
        }
    }

    @Override
    public final void onFailure(Throwable th) {
        try {
            this.callback.onError("Internal error: " + th.getMessage());
        } catch (RemoteException e) {
            AdLog.logWarning("", e);
        }
    }
}
