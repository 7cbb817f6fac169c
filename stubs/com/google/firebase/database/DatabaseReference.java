package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-process tree
 * (see FirebaseDatabase). Writes apply at once and return an already completed Task.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, false, null, false, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, FirebaseDatabase.join(path, pathString));
    }

    /** A child with a new unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** null removes the value; objects are stored by field name. */
    public Task<Void> setValue(Object value) {
        db.write(path, Collections.singletonMap("", value));
        return Tasks.forResult(null);
    }

    /** Each key is a path under this location. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        db.write(path, update);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
