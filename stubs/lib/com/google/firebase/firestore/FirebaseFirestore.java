// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): the members the app calls,
// over an in-memory store (collection path -> document id -> fields) kept for the process.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized void write(String collection, String id, Map<String, Object> data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) fields.put(e.getKey(), FieldValue.resolve(e.getValue()));
        collections.computeIfAbsent(collection, k -> new LinkedHashMap<>()).put(id, fields);
    }
}
