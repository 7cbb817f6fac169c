package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's DatabaseError, which listeners receive when a read is
 * cancelled. The in-process tree (see FirebaseDatabase) never cancels one.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
