/*
 * Turns colour resource ids into ARGB ints through ContextCompat, which works on all API levels.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour resources read in the context's theme.
 */
public class ColorHelper {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
