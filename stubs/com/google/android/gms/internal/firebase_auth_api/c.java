// Stand-in for an obfuscated class of Firebase Auth's shaded protobuf-lite (c: the message builder base): it holds
// the message being built and copies it before the first change, so the shared default message stays unchanged.
package com.google.android.gms.internal.firebase_auth_api;

public class c {
    protected o c;
    protected boolean d;

    protected c(o defaultInstance) {
        this.c = defaultInstance;
    }

    protected final void h() {
        if (!this.d) {
            this.c = this.c.a();
            this.d = true;
        }
    }
}
