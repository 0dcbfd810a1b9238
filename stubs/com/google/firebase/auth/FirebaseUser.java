// Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase:firebase-auth), which is not served here.
package com.google.firebase.auth;

/**
 * A signed-in user; the stand-in FirebaseAuth never has one.
 */
public abstract class FirebaseUser {
}
