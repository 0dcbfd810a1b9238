// Stand-in for a class of the Play services ads SDK (AdFormat): the ad formats used here.
package com.google.android.gms.ads;

/**
 * Only APP_OPEN_AD exists in this stub; the SDK's AdFormat also has BANNER, INTERSTITIAL and other
 * formats.
 */
public enum AdFormat {
    APP_OPEN_AD
}
