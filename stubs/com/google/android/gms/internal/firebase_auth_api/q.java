// Stand-in for an obfuscated class of Firebase Auth's shaded Tink (q: the key template message; no members are used).
package com.google.android.gms.internal.firebase_auth_api;

public final class q {
}
