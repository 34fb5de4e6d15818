// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served): the members the app calls.
// The signed-in user lives in memory for the process; anonymous sign-in always succeeds with a new random uid.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        FirebaseUser user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", "").substring(0, 28));
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
        });
    }

    synchronized void remove(FirebaseUser user) {
        if (currentUser == user) currentUser = null;
    }
}
