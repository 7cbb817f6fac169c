package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's sign-in result; the app reads only whether sign-in succeeded. */
public interface AuthResult {
}
