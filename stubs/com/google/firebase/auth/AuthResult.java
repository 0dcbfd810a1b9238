// Stand-in for Firebase Authentication's AuthResult (com.google.firebase:firebase-auth), which is not served here.
package com.google.firebase.auth;

/**
 * The result of a sign-in; the stand-in FirebaseAuth never produces one.
 */
public interface AuthResult {
}
