// Stand-in for Cloud Firestore's FieldValue (com.google.firebase:firebase-firestore, not served): only the
// server-timestamp sentinel, which the in-memory store replaces with the time of the write.
package com.google.firebase.firestore;

public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }

    static Object resolve(Object value) {
        return value == SERVER_TIMESTAMP ? new java.util.Date() : value;
    }
}
