// Stand-in for an obfuscated class of the Play services ads SDK (zzaw): an app event listener, passed to H5AdsManagerProvider and not kept.
package com.google.android.gms.ads.internal.client;

public final class zzaw {
}
