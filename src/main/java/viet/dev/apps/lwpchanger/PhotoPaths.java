/*
 * Classifies a stored photo value: after trimming, a leading "{" marks crop text, and null or
 * empty never does.
 */
package viet.dev.apps.lwpchanger;

import android.text.TextUtils;

/**
 * Tells a stored photo value that is a crop's text (see CropData) from a plain file path.
 */
public class PhotoPaths {
    public static boolean isPhotoPath(String value) {
        return !TextUtils.isEmpty(value) && value.trim().startsWith("{");
    }
}
