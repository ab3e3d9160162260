// Replacement for Firestore's FirebaseFirestoreException: a checked exception with a message.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
