/*
 * Lists the conciergeries stored under the "conciergeries" node of the Firebase Realtime Database
 * and keeps the list current while the activity exists. onCreate builds the RecyclerView, list and
 * adapter before calling loadConciergeries, because the listener's callback clears and refills
 * that list and notifies the adapter. The listener is kept in a field so onDestroy can detach it.
 * A dashboard button opens MainContainerActivity and finishes this screen.
 */
package com.prinenix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ConciergerieListActivity extends AppCompatActivity{

    private DatabaseReference databaseConciergeries;
    private ConciergerieAdapter adapter;
    private RecyclerView recyclerView;
    private List<Conciergerie> conciergerieList;
    private Button btnDashboard;
    /**
     * Holds the listener instance returned by addValueEventListener; removal needs this same
     * object.
     */
    private ValueEventListener conciergeriesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conciergerie_list);
        // Initialiser le bouton dashboard
        btnDashboard = findViewById(R.id.btn_dashboard);
        // Configurer le listener du bouton
        btnDashboard.setOnClickListener(v -> {
            Intent dashboardIntent = new Intent(ConciergerieListActivity.this, MainContainerActivity.class);
            startActivity(dashboardIntent);

            // finish() pour ne pas revenir ici avec le bouton back
            finish();
        });

        // Initialiser RecyclerView
        recyclerView = findViewById(R.id.recyclerViewConciergeries);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        conciergerieList = new ArrayList<>();
        // The adapter shares conciergerieList, so the listener can refill it in place and then
        // notify.
        adapter = new ConciergerieAdapter(this, conciergerieList);
        recyclerView.setAdapter(adapter);

        // Référence à Firebase pour lister les conciergeries
        databaseConciergeries = FirebaseDatabase.getInstance("https://app-database.example/").getReference("conciergeries");

        // Écouteur pour lister les conciergeries en temps réel
        loadConciergeries();
    }

    private void loadConciergeries() {
        // A persistent listener: it fires once with the current data and again after every change
        // under the node, until onDestroy removes it.
        conciergeriesListener = databaseConciergeries.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each callback carries all current children, so the list is rebuilt from scratch;
                // without the clear, every change would append duplicates.
                conciergerieList.clear();
                for (DataSnapshot conciergerieSnapshot : dataSnapshot.getChildren()) {
                    Conciergerie conciergerie = conciergerieSnapshot.getValue(Conciergerie.class);
                    // Children that map to null are skipped.
                    if (conciergerie != null) {
                        conciergerieList.add(conciergerie);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("ConciergerieList", "Erreur de lecture: " + databaseError.getMessage());
                // Reports the read failure to the user; the list keeps whatever it last showed.
                Toast.makeText(ConciergerieListActivity.this, "Erreur: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so database changes stop reaching the adapter of a destroyed
        // activity.
        databaseConciergeries.removeEventListener(conciergeriesListener);
    }
}
