// Replacement for Firestore's DocumentReference: a document path in the local JSON store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> tcs = new TaskCompletionSource<>();
        try {
            // The file is read before get returns, so the task is already complete; the real get
            // finishes later.
            tcs.setResult(new DocumentSnapshot(firestore.read(path)));
        } catch (Exception e) {
            tcs.setException(e);
        }
        return tcs.getTask();
    }
}
