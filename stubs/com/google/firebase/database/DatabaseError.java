package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's DatabaseError, which listeners receive when a read is
 * cancelled. The in-process tree (see FirebaseDatabase) never cancels one, so none is ever made.
 */
public class DatabaseError {

    public String getMessage() {
        return "Read cancelled";
    }
}
