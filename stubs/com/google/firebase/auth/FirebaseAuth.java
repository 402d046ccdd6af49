// Stand-in for Firebase Authentication (not served by any registry; a sign-in service is not rebuilt
// here): any email and password sign in, and nobody is signed in until then.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The user's uid and display name come from the email. */
    public void signInWithEmailAndPassword(String email, String password) {
        currentUser = new FirebaseUser(email.replaceAll("[^A-Za-z0-9]", "_"), email.split("@")[0]);
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }
}
