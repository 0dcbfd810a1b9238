/*
 * Converts any input into a new zzbsr built from the stored zzbtn's fields, with its "ms" string
 * passed through Base64Decoder.decode and -1 as the fifth argument.
 */
package viet.dev.apps.lwpchanger;

import com.google.android.gms.internal.ads.zzbsr;
import com.google.android.gms.internal.ads.zzbtn;

public final class AdRequestMapper implements ResultMapper {
    public final zzbtn requestParcel;

    public AdRequestMapper(zzbtn zzbtn) {
        this.requestParcel = zzbtn;
    }

    @Override // viet.dev.apps.lwpchanger.ResultMapper
    public final Object apply(Object obj) {
        zzbtn zzbtn = this.requestParcel;
        return new zzbsr(zzbtn.d, zzbtn.e, zzbtn.g, Base64Decoder.decode(zzbtn.b.getString("ms")), -1, zzbtn.i, zzbtn.f, zzbtn.l, zzbtn.m);
    }
}
