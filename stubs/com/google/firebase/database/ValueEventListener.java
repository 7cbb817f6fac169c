package com.google.firebase.database;

import androidx.annotation.NonNull;

/** Stand-in for Firebase Realtime Database's ValueEventListener (see FirebaseDatabase). */
public interface ValueEventListener {
    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
