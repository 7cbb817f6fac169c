/*
 * Lists every agent stored under the database's 'cleaner' node. onCreate builds an empty list and
 * hands it, with the signed-in user's email, to an AgentAdapter. It also starts a one-time read
 * whose callback fills that same list and refreshes the adapter.
 */
package com.prinenix;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class AgentsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private AgentAdapter adapter;
    private List<Cleaner> agentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agents);
        mAuth = FirebaseAuth.getInstance();

        // Requires a signed-in user; a null current user would throw here.
        String user = mAuth.getCurrentUser().getEmail();

        agentList = new ArrayList<>();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Agents");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = findViewById(R.id.recycler_view_agents);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Initialisation de Firebase
        FirebaseDatabase database = FirebaseDatabase.getInstance("https://rtdb-project.example/");
        DatabaseReference myRef = database.getReference();

        // Accès au nœud "cleaner"
        DatabaseReference cleanersRef = myRef.child("cleaner");

        // The callback runs after the data arrives, by which time onCreate has set adapter below.
        // It reads the node once and does not follow later changes.
        cleanersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Parcourir les enfants du nœud "cleaner"
                for (DataSnapshot cleanerSnapshot : dataSnapshot.getChildren()) {
                    // Récupérer l'objet Cleaner depuis le DataSnapshot
                    Cleaner cleaner = cleanerSnapshot.getValue(Cleaner.class);
                    if (cleaner != null) {
                        // Only email, name and role are copied into a fresh Cleaner, so other
                        // stored fields are not kept.
                        agentList.add(new Cleaner(cleaner.getEmail(), cleaner.getName(), cleaner.getRole()));
                        Log.d("Firebase", "Cleaner: " + cleaner.getName());
                    }
                }
                // A full refresh, since the list was filled in one pass.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Gérer l'erreur
                Log.e("Firebase", "Error reading data: " + databaseError.getMessage());
            }
        });

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter is given the list object that the listener fills, so entries added later
        // show after the refresh.
        adapter = new AgentAdapter(agentList, user);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Set in onCreate and used only there to read the current user.
     */
    private FirebaseAuth mAuth;


    @Override
    public boolean onSupportNavigateUp() {
        // this will finish activity
        finish();
        return true;
    }
}
