/*
 * Stand-in for Firebase Storage (com.google.firebase.storage), a server no registry here serves.
 * Uploaded bytes are kept under their path in the app's files (firebase_storage/), and a stored
 * object's download URL is the file's Uri.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase_storage"));
    }

    public StorageReference getReference(String path) {
        return new StorageReference(new File(root, path));
    }
}
