// Stand-in for an obfuscated class of Firebase Auth's shaded Tink (o: a key message with key data, key template and
// version), with the members KeyInfoBuilder calls.
package com.google.android.gms.internal.firebase_auth_api;

import viet.dev.apps.lwpchanger.KeyMaterial;

public final class o {
    private static final o DEFAULT_INSTANCE = new o();

    private KeyMaterial keyData;
    private q keyTemplate;
    private int version;

    public static o B() {
        return DEFAULT_INSTANCE;
    }

    public static void G(o message, int version) {
        message.version = version;
    }

    public static void H(o message, q keyTemplate) {
        message.keyTemplate = keyTemplate;
    }

    public static void I(o message, KeyMaterial keyData) {
        message.keyData = keyData;
    }

    /** A copy of this message, for the builder to change. */
    o a() {
        o copy = new o();
        copy.keyData = keyData;
        copy.keyTemplate = keyTemplate;
        copy.version = version;
        return copy;
    }
}
