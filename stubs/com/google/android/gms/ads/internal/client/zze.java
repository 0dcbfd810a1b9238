// Stand-in for an obfuscated class of the Play services ads SDK (zze): an ad error with its code, message, domain and cause.
package com.google.android.gms.ads.internal.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class zze implements Parcelable {
    public final int zza;
    public final String message;
    public final String domain;
    public final zze cause;
    public final IBinder responseInfo;

    public zze(int code, String message, String domain, zze cause, IBinder responseInfo) {
        this.zza = code;
        this.message = message;
        this.domain = domain;
        this.cause = cause;
        this.responseInfo = responseInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(zza);
        parcel.writeString(message);
        parcel.writeString(domain);
        parcel.writeParcelable(cause, flags);
        parcel.writeStrongBinder(responseInfo);
    }
}
