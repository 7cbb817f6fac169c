package com.google.firebase.storage;

import java.util.List;

/** Stand-in for Firebase Cloud Storage's ListResult: the files found under a path (see FirebaseStorage). */
public class ListResult {
    private final List<StorageReference> items;

    ListResult(List<StorageReference> items) {
        this.items = items;
    }

    public List<StorageReference> getItems() {
        return items;
    }
}
