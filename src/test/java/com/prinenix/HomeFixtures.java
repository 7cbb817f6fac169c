package com.prinenix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Common set-up of the home screens' tests: data in the database stand-in, sign-in, looper. */
final class HomeFixtures {
    static final String AGENT = "jean@prinenix.example";
    static final String OTHER = "paul@prinenix.example";

    private HomeFixtures() {
    }

    /** Empty database, nobody signed in, no remembered notification. */
    static void reset() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        RuntimeEnvironment.getApplication().getSharedPreferences("notifPrefs", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    static void signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
    }

    static void cleaner(String name, String email) {
        Map<String, Object> c = new HashMap<>();
        c.put("email", email);
        c.put("name", name);
        c.put("role", "agent");
        FirebaseDatabase.getInstance().getReference("cleaner").push().setValue(c);
    }

    static void task(String id, String site, String agentEmail, String date, long createdAt) {
        Map<String, Object> t = new HashMap<>();
        t.put("id", id);
        t.put("site", site);
        t.put("address", "1 rue de " + site);
        t.put("carName", "Clio");
        t.put("carImmatriculation", "AB-123-CD");
        t.put("agentName", agentEmail.substring(0, agentEmail.indexOf('@')));
        t.put("agentEmail", agentEmail);
        t.put("date", date);
        t.put("state", "En attente");
        t.put("nameClient", "client " + id);
        t.put("numberClient", "0600000000");
        t.put("prestationType", "Intérieur");
        t.put("createdAt", createdAt);
        FirebaseDatabase.getInstance().getReference("tasks").child(id).setValue(t);
    }

    static void task(String id, String site, String agentEmail, String date) {
        task(id, site, agentEmail, date, 1000L);
    }

    /** Today as the dashboard builds it: d-M-yyyy without zero padding. */
    static String today() {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.getDefault(), "%d-%d-%04d",
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    static DataSnapshot read(String path) {
        DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a screen's views out at phone size, so lists bind their rows. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }
}
