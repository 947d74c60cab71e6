/*
 * Stand-in for Cloud Storage for Firebase (no Firebase server can be reached here). Uploaded files
 * are kept under the app's files folder, firebase-storage/PATH, and a download URL is that file's URI.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;
import java.io.File;

public class FirebaseStorage {
    final File root = new File(FirebaseApp.currentApplication().getFilesDir(), "firebase-storage");

    public static FirebaseStorage getInstance() {
        return FirebaseApp.service(FirebaseStorage.class, FirebaseStorage::new);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
