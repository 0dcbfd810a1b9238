// Stand-in for a piece of the Play services ads SDK: the flags the ads pieces read.
package viet.dev.apps.lwpchanger;

public final class AdsFlags {
    public static final AdFlag clickFlag = new AdFlag(false);
    public static final AdFlag alternateFailureType = new AdFlag(false);
    public static final AdFlag pingAllUris = new AdFlag(false);
    public static final AdFlag IMAGE_LOAD_TIMEOUT_SECONDS = new AdFlag(60);
}
