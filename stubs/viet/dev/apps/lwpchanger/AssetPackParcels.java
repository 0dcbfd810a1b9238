// Stand-in for a piece of Play Core and Install Referrer: parcelable codecs (also named ReferrerParcels); a 0/1 presence flag precedes the value.
package viet.dev.apps.lwpchanger;

import android.os.Parcel;
import android.os.Parcelable;

public final class AssetPackParcels {
    private AssetPackParcels() {}

    public static void writeTypedObject(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }
}
