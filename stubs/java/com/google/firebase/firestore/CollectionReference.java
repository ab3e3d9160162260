// Replacement for Firestore's CollectionReference: a collection path in the local JSON store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.UUID;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, path + "/" + id);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        TaskCompletionSource<DocumentReference> tcs = new TaskCompletionSource<>();
        // Auto IDs here are 32 hex digits from a random UUID; real Firestore auto IDs are 20
        // alphanumeric characters.
        DocumentReference doc = document(UUID.randomUUID().toString().replace("-", ""));
        try {
            firestore.write(doc.path, data);
            tcs.setResult(doc);
        } catch (Exception e) {
            tcs.setException(e);
        }
        return tcs.getTask();
    }
}
