// Stand-in for Firebase Authentication's AuthResult (com.google.firebase:firebase-auth, not served).
package com.google.firebase.auth;

/** The app only checks that the sign-in succeeded; the user is then FirebaseAuth.getCurrentUser(). */
public interface AuthResult {
}
