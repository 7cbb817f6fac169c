package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Cloud Storage (which no registry here serves): files are kept under a
 * local folder, firebase-storage in the temporary directory, at their storage paths.
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    final File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
