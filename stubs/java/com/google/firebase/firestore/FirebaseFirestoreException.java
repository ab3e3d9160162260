// Replacement for Firestore's FirebaseFirestoreException: a checked exception.
package com.google.firebase.firestore;

/**
 * No error code here, unlike the real exception.
 */
public class FirebaseFirestoreException extends Exception {
}
