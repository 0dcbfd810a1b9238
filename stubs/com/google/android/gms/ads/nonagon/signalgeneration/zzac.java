// Stand-in for an obfuscated class of the Play services ads SDK (zzac): the signal generator's ping setting, the hosts whose URIs get tagged, the tag parameter and the pinger.
package com.google.android.gms.ads.nonagon.signalgeneration;

import android.net.Uri;

import java.util.Set;

public class zzac {
    private final boolean pingEnabled;
    private final Set<String> taggedHosts;
    private final String tagParameter;
    private final UriPinger pinger;

    public zzac(boolean pingEnabled, Set<String> taggedHosts, String tagParameter, UriPinger pinger) {
        this.pingEnabled = pingEnabled;
        this.taggedHosts = taggedHosts;
        this.tagParameter = tagParameter;
        this.pinger = pinger;
    }

    public static boolean S3(zzac generator) {
        return generator.pingEnabled;
    }

    public boolean U3(Uri uri) {
        return taggedHosts.contains(uri.getHost());
    }

    public static Uri f4(zzac generator, Uri uri, String name, String value) {
        return uri.buildUpon().appendQueryParameter(name, value).build();
    }

    public static String q4(zzac generator) {
        return generator.tagParameter;
    }

    public static UriPinger m4(zzac generator) {
        return generator.pinger;
    }

    public interface UriPinger {
        void c(String url, Object extra);
    }
}
