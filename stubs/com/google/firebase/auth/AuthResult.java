package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's sign-in result: the user who signed in. */
public interface AuthResult {
    FirebaseUser getUser();
}
