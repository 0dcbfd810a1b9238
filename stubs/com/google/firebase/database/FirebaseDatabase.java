// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase:firebase-database), which is not served here.
package com.google.firebase.database;

/**
 * There is no Firebase project on this machine: references can be made, but nothing can be written.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    /**
     * Needs no FirebaseApp here; Firebase's getInstance() throws IllegalStateException without an
     * initialized default app.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    // The root of the database.
    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
