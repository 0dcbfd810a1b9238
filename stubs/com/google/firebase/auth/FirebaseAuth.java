// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth), which is not served here.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApiNotAvailableException;

/**
 * There is no Firebase project to sign in to on this machine: nobody is signed in and every
 * sign-in task fails.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    /**
     * No initialized FirebaseApp is needed in this stub; Firebase's getInstance() throws
     * IllegalStateException when the default app has not been initialized.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    // Nobody is signed in.
    public FirebaseUser getCurrentUser() {
        return null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return Tasks.forException(new FirebaseApiNotAvailableException("Firebase Authentication is not available here: nobody can sign in"));
    }
}
