// Stand-in for Cloud Firestore's DocumentReference (com.google.firebase:firebase-firestore, not served).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public final class DocumentReference {
    private final FirebaseFirestore store;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore store, String collection, String id) {
        this.store = store;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Replaces the document's fields with data. */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        // Only a Map works here; real Firestore also accepts plain Java objects.
        store.write(collection, id, (Map<String, Object>) data);
        return Tasks.forResult(null);
    }
}
