/*
 * Holds one fixed int resource id, assigned once in a static initializer.
 */
package viet.dev.apps.lwpchanger;

public final class CropResourceIds {
    public static final int CROP_RESOURCE_ID;

    static {
        CROP_RESOURCE_ID = 2130969337;
    }
}
