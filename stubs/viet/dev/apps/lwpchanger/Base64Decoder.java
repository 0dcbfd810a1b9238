// Stand-in for a piece of the Play services ads SDK: Base64 decoding of request values.
package viet.dev.apps.lwpchanger;

import android.util.Base64;

public final class Base64Decoder {
    public static byte[] decode(String value) {
        if (value == null) {
            return null;
        }
        return Base64.decode(value, Base64.DEFAULT);
    }
}
