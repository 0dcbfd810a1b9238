// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database), which is not served here.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApiNotAvailableException;

/**
 * A location in the database, named by its path. Writes fail: there is no database to write to.
 */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * The path text is not checked here; Firebase's child() throws DatabaseException on characters
     * such as '.', '#' or '$'.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        return Tasks.forException(new FirebaseApiNotAvailableException("Firebase Realtime Database is not available here: nothing was written to " + path));
    }
}
