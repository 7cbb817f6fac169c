/*
 * Shows the car-cleaning assignments for one site on one date, drawing on three sources: a
 * SharedPreferences cache keyed by date and site, offline edits queued in another preferences
 * file, and a live Realtime Database listener. onCreate reads the site and date from the intent
 * and fills the list from the cache. When a Wi-Fi or cellular network is active, it then attaches
 * a child listener on the tasks for that date and filters them by site and user. Every listener
 * event and every local update broadcast rewrites the cache entry for this date and site. A
 * network callback asks for pending changes to be synced when a network appears, and it attaches
 * the listener if the screen was opened offline; onDestroy detaches the receiver, the listener and
 * the callback.
 */
package com.prinenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinenix.ui.CarCleaningAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class SiteListActivity extends AppCompatActivity {
    private static final String TAG = "ContentValues";
    private static final String PREFS_NAME = "AssignmentsCache";
    private static final String KEY_ASSIGNMENTS = "cached_assignments";

    private RecyclerView recyclerView;
    private CarCleaningAdapter adapter;
    /**
     * The adapter holds this same list object, so every change made here must be followed by a
     * notify call on the adapter.
     */
    private List<CarCleaningAssignment> assignmentList;
    private DatabaseReference databaseTasks, databaseCleaners;
    private FirebaseAuth mAuth;
    private FloatingActionButton fab;
    /**
     * If the signed-in email equals this id, assignments of every agent are shown; otherwise only
     * the user's own are shown.
     */
    private final String admin = Settings.adminId;
    /**
     * targetDate and targetSite both filter the assignments and form part of the cache key.
     */
    private String emailUser, targetDate, targetSite, referentHome;
    private Gson gson;
    private ProgressBar loadingProgressBar;
    private BroadcastReceiver assignmentUpdateReceiver;
    // The day's listener (none while the screen has been offline) and the network callback.
    private Query assignmentsQuery;
    private ChildEventListener assignmentsListener;
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_cleaning);

        gson = new Gson();
        mAuth = FirebaseAuth.getInstance();
        // getCurrentUser() returns null when nobody is signed in, so this screen expects a
        // signed-in user.
        emailUser = mAuth.getCurrentUser().getEmail();

        fab = findViewById(R.id.fab_add);
        fab.setOnClickListener(view -> {
            Intent intent = new Intent(SiteListActivity.this, TaskFormActivity.class);
            startActivity(intent);
        });
        Log.d("FAB_DEBUG", "FAB object: " + fab);
        Log.d("emailUser", mAuth.getCurrentUser().getEmail());

        databaseTasks = FirebaseDatabase.getInstance("https://YOUR-PROJECT-ID-default-rtdb.europe-west1.firebasedatabase.app/").getReference().child("tasks");
        databaseCleaners = FirebaseDatabase.getInstance("https://YOUR-PROJECT-ID-default-rtdb.europe-west1.firebasedatabase.app/").getReference().child("cleaner");
        // Keeps the tasks node synchronized in the local database cache, so later reads of it can
        // be answered locally.
        databaseTasks.keepSynced(true);

        targetSite = getIntent().getStringExtra("site");
        targetDate = getIntent().getStringExtra("date");
        referentHome = getIntent().getStringExtra("referentHome");
        Log.d("db : ", databaseTasks.toString());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Car Cleaning Assignments");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        assignmentList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view_assignments);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingProgressBar = findViewById(R.id.loadingProgressBar);

        // Passing assignmentList itself means the cache load and the listener events below update
        // the adapter's data directly.
        adapter = new CarCleaningAdapter(assignmentList, emailUser);
        recyclerView.setAdapter(adapter);
        // The order matters: cached rows appear at once, and rows arriving later from the listener
        // are checked by id against them so nothing is listed twice.
        setupBroadcastReceiver();
        loadCachedAssignments();
        loadAssignmentsFromFirebase();
        registerNetworkCallback();
    }

    private void setupBroadcastReceiver() {
        assignmentUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered for this action only, so the check guards against any
                // other intent reaching it.
                if ("com.prinenix.ASSIGNMENT_UPDATED".equals(intent.getAction())) {
                    String assignmentId = intent.getStringExtra("assignmentId");
                    String field = intent.getStringExtra("field");
                    String value = intent.getStringExtra("value");

                    Log.d(TAG, "Received update broadcast for: " + assignmentId);

                    // Mettre à jour l'assignation dans la liste locale
                    updateAssignmentLocally(assignmentId, field, value);
                }
            }
        };

        IntentFilter filter = new IntentFilter("com.prinenix.ASSIGNMENT_UPDATED");
        LocalBroadcastManager.getInstance(this).registerReceiver(assignmentUpdateReceiver, filter);
    }

    /**
     * Finds the first assignment whose id matches and sets the named field on it. Only "state" and
     * "comment" change anything, but any match still refreshes its row and rewrites the cache. An
     * id that is not in the list leaves everything unchanged.
     */
    private void updateAssignmentLocally(String assignmentId, String field, String value) {
        for (int i = 0; i < assignmentList.size(); i++) {
            CarCleaningAssignment assignment = assignmentList.get(i);
            if (assignment.getId().equals(assignmentId)) {
                // Mettre à jour le champ approprié
                switch (field) {
                    case "state":
                        assignment.setState(value);
                        break;
                    case "comment":
                        assignment.setComment(value);
                        break;
                }

                // Notifier l'adapter du changement
                adapter.notifyItemChanged(i);

                // Sauvegarder dans le cache
                saveAssignmentsToCache();

                Log.d(TAG, "Assignment " + assignmentId + " updated locally: " + field + " = " + value);
                break;
            }
        }
    }

    private void loadCachedAssignments() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The key combines the prefix, the date and the site: for date "D" and site "S" it is
        // "cached_assignments_D_S"; a missing extra appears as "null" in the key.
        String cachedData = prefs.getString(KEY_ASSIGNMENTS + "_" + targetDate + "_" + targetSite, "");

        if (!cachedData.isEmpty()) {
            try {
                Type listType = new TypeToken<List<CarCleaningAssignment>>() {}.getType();
                List<CarCleaningAssignment> cachedAssignments = gson.fromJson(cachedData, listType);

                if (cachedAssignments != null && !cachedAssignments.isEmpty()) {
                    assignmentList.clear();
                    assignmentList.addAll(cachedAssignments);

                    // Appliquer les mises à jour en attente
                    applyPendingUpdates();

                    // One full refresh covers both the cached rows and any queued edits applied to
                    // them.
                    adapter.notifyDataSetChanged();
                    Log.d(TAG, "Loaded " + assignmentList.size() + " assignments from cache");
                }
            } catch (Exception e) {
                // Unreadable JSON is logged and ignored, so the list stays empty until the
                // listener fills it.
                Log.e(TAG, "Error loading cached assignments", e);
            }
        }
    }

    /**
     * Re-applies edits queued while offline, stored as comma-separated entries. Each entry in
     * pending_status_updates must split on ":" into exactly three parts, for example "a1:done:x"
     * sets the state of a1 to "done". Each comment entry needs at least three parts, and its
     * second part is URL-decoded. Each applied entry also rewrites the cache.
     */
    private void applyPendingUpdates() {
        SharedPreferences prefs = getSharedPreferences("OfflineUpdates", MODE_PRIVATE);

        // Appliquer les mises à jour de statut
        String pendingStatusUpdates = prefs.getString("pending_status_updates", "");
        if (!pendingStatusUpdates.isEmpty()) {
            // Splitting on "," is why a comment must be encoded: a raw comma inside it would cut
            // the entry in two.
            String[] updates = pendingStatusUpdates.split(",");
            for (String update : updates) {
                String[] parts = update.split(":");
                if (parts.length == 3) {
                    String assignmentId = parts[0];
                    String state = parts[1];
                    updateAssignmentLocally(assignmentId, "state", state);
                }
            }
        }

        // Appliquer les mises à jour de commentaire
        String pendingCommentUpdates = prefs.getString("pending_comment_updates", "");
        if (!pendingCommentUpdates.isEmpty()) {
            String[] updates = pendingCommentUpdates.split(",");
            for (String update : updates) {
                String[] parts = update.split(":");
                if (parts.length >= 3) {
                    String assignmentId = parts[0];
                    // Uri.decode turns an encoded comment such as "Bon%20travail" back into "Bon
                    // travail", so commas and colons in the text survive the splits above.
                    String comment = Uri.decode(parts[1]);
                    updateAssignmentLocally(assignmentId, "comment", comment);
                }
            }
        }
    }

    private void saveAssignmentsToCache() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The whole list is serialized each time and overwrites the entry for this date and site;
        // apply() writes it in the background.
        String assignmentsJson = gson.toJson(assignmentList);
        prefs.edit().putString(KEY_ASSIGNMENTS + "_" + targetDate + "_" + targetSite, assignmentsJson).apply();
        Log.d(TAG, "Assignments saved to cache");
    }

    private void loadAssignmentsFromFirebase() {
        // Returning here leaves assignmentsListener null, which is what the network callback
        // checks to attach the listener later.
        if (!isNetworkAvailable()) {
            Log.d(TAG, "No network - using cached data only");
            if (assignmentList.isEmpty()) {
                Toast.makeText(this, "Mode hors ligne - données en cache", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        loadingProgressBar.setVisibility(View.VISIBLE);

        // Only the date is filtered on the server; site and user are checked on the device in
        // shouldIncludeAssignment.
        assignmentsQuery = databaseTasks.orderByChild("date").equalTo(targetDate);
        assignmentsListener = assignmentsQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, String previousChildName) {
                CarCleaningAssignment assignment = snapshot.getValue(CarCleaningAssignment.class);
                if (assignment != null && shouldIncludeAssignment(assignment)) {
                    // The same id may already be present from the cache, so a new child is added
                    // only when no row has its id.
                    boolean exists = false;
                    for (CarCleaningAssignment a : assignmentList) {
                        if (a.getId().equals(assignment.getId())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        assignmentList.add(assignment);
                        adapter.notifyItemInserted(assignmentList.size() - 1);
                        saveAssignmentsToCache();
                        Log.d(TAG, "Assignment added: " + assignment.getId());
                    }
                }
                // The spinner is hidden after the first child arrives, whether or not that child
                // passed the filter.
                loadingProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, String previousChildName) {
                CarCleaningAssignment assignment = snapshot.getValue(CarCleaningAssignment.class);
                if (assignment != null && shouldIncludeAssignment(assignment)) {
                    // A change is applied only to an assignment that is already listed; an
                    // unlisted task that now matches the filter is not added here.
                    for (int i = 0; i < assignmentList.size(); i++) {
                        if (assignmentList.get(i).getId().equals(assignment.getId())) {
                            assignmentList.set(i, assignment);
                            adapter.notifyItemChanged(i);
                            saveAssignmentsToCache();
                            Log.d(TAG, "Assignment updated: " + assignment.getId());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                // Removal matches on id alone, without the site or user filter, since only listed
                // ids can match.
                CarCleaningAssignment assignment = snapshot.getValue(CarCleaningAssignment.class);
                if (assignment != null) {
                    for (int i = 0; i < assignmentList.size(); i++) {
                        if (assignmentList.get(i).getId().equals(assignment.getId())) {
                            assignmentList.remove(i);
                            // The index is reported after the list is shortened, so the adapter's
                            // positions match the list again.
                            adapter.notifyItemRemoved(i);
                            saveAssignmentsToCache();
                            Log.d(TAG, "Assignment removed: " + assignment.getId());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e(TAG, "Error fetching assignments: " + error.getMessage());
                Toast.makeText(SiteListActivity.this, "Erreur de chargement: " + error.getMessage(), Toast.LENGTH_LONG).show();
                loadingProgressBar.setVisibility(View.GONE);
            }
        });
        // A day without tasks adds no child: the spinner goes once the day has been read.
        assignmentsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                loadingProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // The child listener reports it.
            }
        });
    }

    /**
     * A non-admin sees only assignments whose agent email is their own. The site is compared
     * without regard to case, so a target of "North" matches "north"; a null target site excludes
     * everything.
     */
    private boolean shouldIncludeAssignment(CarCleaningAssignment assignment) {
        if (!Objects.equals(emailUser, admin) && !Objects.equals(assignment.getAgentEmail(), emailUser)) {
            return false;
        }

        return targetSite != null && targetSite.equalsIgnoreCase(assignment.getSite());
    }

    /**
     * Only Wi-Fi and cellular transports count as online; any other active transport is treated as
     * offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                return capabilities != null &&
                        (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
            }
        }
        return false;
    }

    /**
     * Watches every network that offers internet access. Registering the callback also reports
     * networks that are already up, so onAvailable can run right after onCreate; the listener
     * check below then keeps the tasks from being attached twice.
     */
    private void registerNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                // Network callbacks arrive off the main thread, and the toast and the listener
                // setup need the main thread.
                runOnUiThread(() -> {
                    Log.d(TAG, "Network available - syncing data");
                    Toast.makeText(SiteListActivity.this, "Connexion rétablie - synchronisation...", Toast.LENGTH_SHORT).show();

                    // Déclencher la synchronisation des changements en attente
                    syncPendingChanges();
                    // Opened offline, the screen reads the day's tasks now.
                    if (assignmentsListener == null) loadAssignmentsFromFirebase();
                });
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                runOnUiThread(() -> {
                    Log.d(TAG, "Network lost - switching to offline mode");
                    Toast.makeText(SiteListActivity.this, "Mode hors ligne activé", Toast.LENGTH_SHORT).show();
                });
            }
        };
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    /**
     * Only sends the local broadcast; this screen neither handles the request nor learns whether
     * the sync succeeded.
     */
    private void syncPendingChanges() {
        // Diffuse une demande de synchronisation des changements en attente
        Intent syncIntent = new Intent("com.prinenix.SYNC_PENDING_CHANGES");
        LocalBroadcastManager.getInstance(this).sendBroadcast(syncIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Réappliquer les mises à jour en attente
        applyPendingUpdates();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in onCreate, so it is removed here to keep it from outliving
        // the screen.
        super.onDestroy();
        // Désinscrire le BroadcastReceiver
        if (assignmentUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(assignmentUpdateReceiver);
        }
        // The day's listener and the network callback hold this screen: they stop with it.
        if (assignmentsListener != null) assignmentsQuery.removeEventListener(assignmentsListener);
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this screen and returns to whichever screen opened it.
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
}
