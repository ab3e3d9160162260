// Replacement for Firebase Storage: serves the files of a local folder.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

public class FirebaseStorage {
    private FirebaseStorage() {}

    public static FirebaseStorage getInstance(FirebaseApp app) {
        // The app is ignored here, unlike the real getInstance.
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
