/*
 * Shows one agent's tasks. The agent email comes from the intent and the signed-in user's email is
 * handed to CarCleaningAdapter, while loadAssignments runs one query on tasks filtered by
 * agentEmail. Results replace the list in place, so the adapter, which holds that same list, only
 * needs a full refresh; an empty result or a read error is reported by toast, and the spinner is
 * hidden in both cases.
 */
package com.prinenix;

import android.os.Bundle;
import android.util.Log;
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
import com.google.firebase.database.ValueEventListener;
import com.prinenix.ui.CarCleaningAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tasks assigned to one agent, whose email AgentAdapter passes as "agent_email".
 */
public class TaskByCleanerActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar loadingProgressBar;
    private CarCleaningAdapter adapter;
    private List<CarCleaningAssignment> assignmentList;
    private String agentEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_by_cleaner);

        // Used both in the title and as the query value; with no extra it is null.
        agentEmail = getIntent().getStringExtra("agent_email");
        String emailUser = FirebaseAuth.getInstance().getCurrentUser().getEmail();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Prestations de " + agentEmail);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.tasks_by_cleaner_recyclerView);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        assignmentList = new ArrayList<>();
        // The adapter keeps this same list object, which loadAssignments fills in place.
        adapter = new CarCleaningAdapter(assignmentList, emailUser);
        recyclerView.setAdapter(adapter);

        loadAssignments();
    }

    private void loadAssignments() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        DatabaseReference databaseTasks = FirebaseDatabase.getInstance("https://rtdb-project.example/").getReference("tasks");
        // orderByChild with equalTo returns only the children whose agentEmail equals this string
        // exactly, with no change of case.
        databaseTasks.orderByChild("agentEmail").equalTo(agentEmail)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Cleared first so a repeated load does not duplicate rows.
                        assignmentList.clear();
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                            CarCleaningAssignment assignment = postSnapshot.getValue(CarCleaningAssignment.class);
                            // Children that cannot be read as an assignment are left out.
                            if (assignment != null) {
                                assignmentList.add(assignment);
                            }
                        }
                        // A full refresh, since the whole list was replaced.
                        adapter.notifyDataSetChanged();
                        loadingProgressBar.setVisibility(View.GONE);
                        // Checked after the refresh, so the empty list is on screen when the toast
                        // appears.
                        if (assignmentList.isEmpty()) {
                            Toast.makeText(TaskByCleanerActivity.this, "Aucune prestation trouvée", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Log.e("TaskByCleaner", "Error loading assignments: " + error.getMessage());
                        Toast.makeText(TaskByCleanerActivity.this, "Erreur de chargement: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        // The spinner is hidden on errors as well as on success.
                        loadingProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
