package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Firebase Authentication (which no registry here serves): a plain sign-in service
 * in the process. Any non-empty e-mail and password sign in and become the current user, whose
 * uid is derived from the e-mail; signOut forgets him.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            source.setException(new IllegalArgumentException("Given String is empty or null"));
            return source.getTask();
        }
        String uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        FirebaseUser user = new FirebaseUser(uid, email);
        synchronized (this) {
            currentUser = user;
        }
        source.setResult(new AuthResult() {
        });
        return source.getTask();
    }
}
