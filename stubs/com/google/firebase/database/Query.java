package com.google.firebase.database;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database's Query: a location of the in-process tree (see
 * FirebaseDatabase) with an order (by key, or by a child) and the filters startAt and equalTo.
 */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    final String orderBy;
    final boolean hasStart, hasEqual;
    final Object start, equal;

    Query(FirebaseDatabase db, List<String> path, String orderBy,
          boolean hasStart, Object start, boolean hasEqual, Object equal) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.hasStart = hasStart;
        this.start = start;
        this.hasEqual = hasEqual;
        this.equal = equal;
    }

    boolean isPlain() {
        return orderBy == null && !hasStart && !hasEqual;
    }

    /** The value a child is ordered and filtered by: its key, or the child named by orderBy. */
    Object orderValue(String key, Object value) {
        if (orderBy == null) return key;
        for (String part : FirebaseDatabase.join(Collections.emptyList(), orderBy)) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
        }
        return value;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, hasStart, start, hasEqual, equal);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, hasStart, start, true, value);
    }

    public Query startAt(double value) {
        return new Query(db, path, orderBy, true, value, hasEqual, equal);
    }

    DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.addListener(this, listener, null, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(this, listener, null, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addListener(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.removeListener(listener);
    }
}
