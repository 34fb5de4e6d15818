// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served): the members the app calls.
// Reports go to the Android log under the tag "FirebaseCrashlytics" instead of the Crashlytics backend.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception (user " + userId + ")", throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }
}
