// Stand-in for Cloud Firestore's CollectionReference (com.google.firebase:firebase-firestore, not served).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

public final class CollectionReference {
    private final FirebaseFirestore store;
    private final String path;

    CollectionReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    /** Writes the fields under a new random 20-character id. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        // Ids here are 20 hex digits; real Firestore ids use 20 letters and digits.
        DocumentReference document = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        store.write(path, document.getId(), data);
        return Tasks.forResult(document);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(store, path, documentPath);
    }
}
