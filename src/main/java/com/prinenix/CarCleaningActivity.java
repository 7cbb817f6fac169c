/*
 * Lists car cleaning assignments for the signed-in user in a RecyclerView, read once from the
 * tasks node of Firebase Realtime Database. onCreate reads the user's email and builds the adapter
 * around assignmentList. It then starts a single-value query whose callback refills that same list
 * object and notifies the adapter, so the adapter and the callback share one list. The admin
 * account, found by comparing the email with Settings.adminId, sees every task, while any other
 * user sees only tasks whose agentEmail equals their email. The options menu opens the app's other
 * screens or signs out.
 */
package com.prinenix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.prinenix.ui.CarCleaningAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CarCleaningActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private CarCleaningAdapter adapter;
    private DatabaseReference databaseTasks;
    private DatabaseReference databaseCleaners;
    /**
     * Owned by this activity and handed to the adapter in onCreate. The query callback clears and
     * refills it in place, so it must not be swapped for a new list or the adapter would keep
     * showing the old one.
     */
    private List<CarCleaningAssignment> assignmentList;

    private ProgressBar loadingProgressBar;

    private FirebaseAuth mAuth;

    String emailUser;

    /**
     * Taken from the "date" extra when the launching intent carries one, and null otherwise.
     */
    String targetDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mAuth = FirebaseAuth.getInstance();
        // Expects a signed-in user, since getCurrentUser is dereferenced directly. The email
        // serves both as the query key and as the value passed to the adapter.
        emailUser = mAuth.getCurrentUser().getEmail();

        // Obtenir l'intent pour récupérer les extras
        Intent intent = getIntent();
        if (intent != null) {
            targetDate = intent.getStringExtra("date");
        }

        setContentView(R.layout.activity_car_cleaning);

        // Initialize Firebase Database reference
        databaseTasks = FirebaseDatabase.getInstance("https://app-database.example/").getReference().child("tasks");
        databaseCleaners = FirebaseDatabase.getInstance("https://app-database.example/").getReference().child("cleaner");
        Log.d("db : ", databaseTasks.toString());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Car Cleaning Assignments testy");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Initialize RecyclerView and Adapter
        assignmentList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view_assignments);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        // The adapter gets the list reference before any data arrives, so it starts empty and the
        // callback below fills it.
        adapter = new CarCleaningAdapter(assignmentList, emailUser);
        recyclerView.setAdapter(adapter);

        // Fetch assignments from Firebase: an agent's own tasks only, every task for the admin
        Query tasks = Objects.equals(emailUser, Settings.adminId) ? databaseTasks
                : databaseTasks.orderByChild("agentEmail").equalTo(emailUser);
        // The admin reads the whole tasks node, while other users get a server-side equalTo filter
        // on agentEmail. The listener fires once, so later database changes do not reach this
        // screen until it is opened again.
        tasks.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                String adminId = Settings.adminId;

                // Cleared before the loop so that a repeated callback never appends to rows from
                // an earlier result.
                assignmentList.clear();
                loadingProgressBar.setVisibility(View.VISIBLE);


                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    CarCleaningAssignment assignment = dataSnapshot.getValue(CarCleaningAssignment.class);


                    Log.d("DEBUG_EMAIL", "Task email: " + assignment.getAgentEmail() + ", Current user: " + emailUser);
                    Log.d(" test condition ", emailUser + " : " + (!Objects.equals(assignment.getAgentEmail(), adminId)));

                    // Filtrer les assignations selon l'email de l'utilisateur actuel
                    if (Objects.equals(emailUser, adminId) || Objects.equals(assignment.getAgentEmail(), emailUser)) {
                        if (assignment != null) {
                            Log.d("ContentValues", "Fetched cleaner: " + assignment.getCarImmatriculation());
                            assignmentList.add(assignment); // Ajoutez les assignations filtrées
                        }
                    }
                }

                // Called once after the whole loop rather than once per row, so the RecyclerView
                // rebinds in a single pass.
                adapter.notifyDataSetChanged();

                // An empty result still clears the list, leaving the RecyclerView blank behind the
                // toast.
                if (assignmentList.isEmpty()) {
                    Toast.makeText(CarCleaningActivity.this, "Aucune Prestation", Toast.LENGTH_LONG).show();
                }

                loadingProgressBar.setVisibility(View.GONE);
            }



            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("ContentValues", "Error fetching cleaners: " + error.getMessage());
                Toast.makeText(CarCleaningActivity.this, "Récupération des agents impossible : " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_dashboard) {
            startActivity(new Intent(this, MainActivity.class));
            return true;
        } else if (id == R.id.menu_agents) {
            startActivity(new Intent(this, AgentsActivity.class));
            return true;
        } else if (id == R.id.menu_car_cleaning) {
            // Starts a fresh copy of this screen on top of the current one, which runs the query
            // again.
            startActivity(new Intent(this, CarCleaningActivity.class));
            return true;
        } else if (id == R.id.add_site)  {
            startActivity(new Intent(this, SiteRegisterActivity.class));
            return true;
        } else if (id == R.id.action_add_task)  {
            startActivity(new Intent(this, TaskFormActivity.class));
            return true;
        } else if (id == R.id.informations) {
            startActivity(new Intent(this, InformationActivity.class));
            return true;
        } else if (id == R.id.menu_sites) {
            startActivity(new Intent(this, SiteActivity.class));
            return true;
        } else if (id == R.id.menu_logout) {
            // Déconnexion et retour à l'écran de connexion
            mAuth.signOut();
            startActivity(new Intent(this, LoginActivity.class));
            finish(); // Ferme l'activité actuelle
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

}
