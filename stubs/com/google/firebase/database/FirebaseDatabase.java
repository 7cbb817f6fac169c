package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Firebase Realtime Database (which no registry here serves): an in-process JSON
 * tree of maps and plain values (String, Long, Double, Boolean), one for getInstance() and every
 * getInstance(url), since all the URLs in the app name the project's one database. Writes apply
 * at once; value and child listeners are then told of what changed in what they watch, on the
 * main thread, as Firebase delivers them. Objects are stored by field name through Gson.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    // Read as Object, whole numbers come back as Long, as Firebase gives them.
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Object UNSET = new Object();

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public static FirebaseDatabase getInstance(String url) {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    // ---- the tree ----

    static List<String> join(List<String> path, String more) {
        List<String> out = new ArrayList<>(path);
        for (String part : more.split("/")) {
            if (!part.isEmpty()) out.add(part);
        }
        return out;
    }

    synchronized void write(List<String> path, Map<String, Object> updates) {
        for (Map.Entry<String, Object> e : updates.entrySet()) {
            root = put(root, join(path, e.getKey()), 0, toPlain(e.getValue()));
        }
        for (Registration r : new ArrayList<>(registrations)) sync(r);
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        @SuppressWarnings("unchecked")
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i)); else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    private Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A deep copy with every map's children in key order. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        List<String> keys = new ArrayList<>();
        for (Object k : ((Map<?, ?>) node).keySet()) keys.add((String) k);
        keys.sort(FirebaseDatabase::compareKeys);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, copy(((Map<?, ?>) node).get(k)));
        return out;
    }

    /** Plain values: maps, strings, booleans, Long for whole numbers, Double otherwise. */
    static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject() || e.isJsonArray()) {
            Map<String, Object> map = new HashMap<>();
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                    Object v = fromJson(c.getValue());
                    if (v != null) map.put(c.getKey(), v);
                }
            } else {
                for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                    Object v = fromJson(e.getAsJsonArray().get(i));
                    if (v != null) map.put(String.valueOf(i), v);
                }
            }
            return map.isEmpty() ? null : map;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (!p.isNumber()) return p.getAsString();
        BigDecimal number = p.getAsBigDecimal();
        try {
            return number.longValueExact();
        } catch (ArithmeticException notWhole) {
            return number.doubleValue();
        }
    }

    /** Keys that are integers come first, in numeric order, then the others as strings. */
    static int compareKeys(String a, String b) {
        boolean ia = a.matches("-?\\d{1,9}"), ib = b.matches("-?\\d{1,9}");
        if (ia && ib) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        if (ia != ib) return ia ? -1 : 1;
        return a.compareTo(b);
    }

    /** Firebase's order of values: null, false, true, numbers, strings, then objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    /** The children a query selects, in its order, as deep copies. */
    private LinkedHashMap<String, Object> select(Query query) {
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        Object node = get(query.path);
        if (!(node instanceof Map)) return out;
        List<String> keys = new ArrayList<>();
        for (Object k : ((Map<?, ?>) node).keySet()) {
            String key = (String) k;
            Object orderValue = query.orderValue(key, ((Map<?, ?>) node).get(key));
            if (query.hasStart && compareValues(orderValue, query.start) < 0) continue;
            if (query.hasEqual && compareValues(orderValue, query.equal) != 0) continue;
            keys.add(key);
        }
        keys.sort((a, b) -> {
            int c = compareValues(query.orderValue(a, ((Map<?, ?>) node).get(a)),
                    query.orderValue(b, ((Map<?, ?>) node).get(b)));
            return c != 0 ? c : compareKeys(a, b);
        });
        for (String k : keys) out.put(k, copy(((Map<?, ?>) node).get(k)));
        return out;
    }

    // ---- listeners ----

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final Object app = currentApplication();
        Object last = UNSET;
        volatile boolean removed;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    synchronized void addListener(Query query, ValueEventListener valueListener,
                                  ChildEventListener childListener, boolean once) {
        // Listeners live as long as the process: a new Application (Robolectric starts one for
        // each test) drops those registered under the previous one.
        Object app = currentApplication();
        registrations.removeIf(r -> r.app != app);
        Registration r = new Registration(query, valueListener, childListener);
        if (!once) registrations.add(r);
        sync(r);
    }

    /** Stops the listener's registrations; events already posted to them are dropped. */
    synchronized void removeListener(Object listener) {
        for (Registration r : registrations) {
            if (r.valueListener == listener || r.childListener == listener) r.removed = true;
        }
        registrations.removeIf(r -> r.removed);
    }

    /** Compares what the registration watches with what it last saw, and posts the events. */
    private void sync(Registration r) {
        Query q = r.query;
        DatabaseReference ref = q.getRef();
        if (r.valueListener != null) {
            Object now = q.isPlain() ? copy(get(q.path)) : select(q);
            if (now instanceof Map && ((Map<?, ?>) now).isEmpty()) now = null;
            if (r.last != UNSET && Objects.equals(now, r.last)) return;
            r.last = now;
            DataSnapshot snapshot = new DataSnapshot(ref, now);
            post(r, () -> r.valueListener.onDataChange(snapshot));
            return;
        }
        LinkedHashMap<String, Object> now = select(q);
        @SuppressWarnings("unchecked")
        Map<String, Object> before = r.last == UNSET ? new HashMap<>() : (Map<String, Object>) r.last;
        r.last = now;
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                post(r, () -> r.childListener.onChildRemoved(snapshot));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            String previousKey = previous;
            if (!before.containsKey(e.getKey())) {
                post(r, () -> r.childListener.onChildAdded(snapshot, previousKey));
            } else if (!Objects.equals(before.get(e.getKey()), e.getValue())) {
                post(r, () -> r.childListener.onChildChanged(snapshot, previousKey));
            }
            previous = e.getKey();
        }
    }

    private static void post(Registration r, Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!r.removed) event.run();
        });
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---- push keys ----

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCounter;

    /** Unique keys that sort in the order they were made: 8 characters of time, 12 of counter. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) now = lastPushTime; else pushCounter = 0;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now & 63));
        long counter = pushCounter++;
        for (int i = 19; i >= 8; i--, counter >>>= 6) key[i] = PUSH_CHARS.charAt((int) (counter & 63));
        return new String(key);
    }
}
