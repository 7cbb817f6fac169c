package com.prinenix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Shared set-up for the tests of the task forms, agents, sites and conciergeries screens. */
final class FormsTestData {
    static final String AGENT = "ann@example.com";

    private FormsTestData() {
    }

    /** Empty database, nobody signed in but the given user (none for null), no queues, online. */
    static void reset(String email) {
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        for (String prefs : new String[]{"OfflineUpdates", "AssignmentsCache"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        if (email != null) FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        setOnline(true);
    }

    static void setOnline(boolean online) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(online);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    static void cleaner(String key, String email, String name) {
        put("cleaner/" + key, new Cleaner(email, name, "agent"));
    }

    static void site(String key, String name, String address, String conciergerie) {
        Map<String, Object> site = new HashMap<>();
        site.put("name", name);
        site.put("address", address);
        site.put("conciergerie", conciergerie);
        put("sites/" + key, site);
    }

    static void task(String id, String site, String date, String agentEmail) {
        Map<String, Object> task = new HashMap<>();
        task.put("id", id);
        task.put("site", site);
        task.put("address", "1 rue de " + site);
        task.put("carName", "Clio");
        task.put("carImmatriculation", "AB-123-CD");
        task.put("agentName", agentEmail.substring(0, agentEmail.indexOf('@')));
        task.put("agentEmail", agentEmail);
        task.put("date", date);
        task.put("state", "En attente");
        task.put("nameClient", "Client " + id);
        task.put("note", "");
        put("tasks/" + id, task);
    }

    /** The stored value at path: a Map, a plain value, or null. */
    static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> readMap(String path) {
        Object value = read(path);
        return value == null ? new HashMap<>() : (Map<String, Object>) value;
    }

    /** The row at position, laid out as the screen shows it. */
    static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
