// Replacement for Firestore's Transaction: reads from the local store, buffers sets until commit.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class Transaction {
    private final Map<String, Map<String, Object>> store;
    final Map<String, Map<String, Object>> writes = new LinkedHashMap<>();

    Transaction(Map<String, Map<String, Object>> store) {
        this.store = store;
    }

    public DocumentSnapshot get(DocumentReference ref) throws FirebaseFirestoreException {
        // Reads ignore the sets buffered in this transaction; real Firestore rejects reads made
        // after writes.
        return new DocumentSnapshot(store.get(ref.path));
    }

    public Transaction set(DocumentReference ref, Map<String, Object> data) {
        writes.put(ref.path, new LinkedHashMap<>(data));
        return this;
    }

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }
}
