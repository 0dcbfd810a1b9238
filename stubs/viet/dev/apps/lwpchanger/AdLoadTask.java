// Stand-in for a piece of the Play services ads SDK: the ad-load task's error message helper.
package viet.dev.apps.lwpchanger;

public final class AdLoadTask {
    public static String formatErrorMessage(String adUnitId, int errorCode) {
        return "Error from: " + adUnitId + ", code: " + errorCode;
    }
}
