/*
 * Reads the conciergeries node once to fill a spinner with names, then on save checks that name
 * and address are present and writes one new child under sites with a generated key. The record
 * holds name, address, the selected conciergerie name and latitude/longitude as trimmed strings,
 * the same keys Site reads. A successful write or the up arrow closes the screen; the dashboard
 * button opens MainContainerActivity and closes this one.
 */
package com.prinenix;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form screen that saves one site under the "sites" node, attached by name to a conciergerie
 * picked from "conciergeries", and closes once the write succeeds.
 */
public class SiteRegisterActivity extends AppCompatActivity {

    private EditText siteNameEditText, siteAddressEditText, latitudeEditText, longitudeEditText;
    private Spinner conciergerieSpinner;
    private Button saveButton, btnDashboard;
    private DatabaseReference databaseSites, databaseConciergeries;
    private ArrayAdapter<String> conciergerieAdapter;
    /**
     * Backs the spinner's adapter directly, so it is changed in place and the adapter is then
     * notified.
     */
    private List<String> conciergerieNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_register);
        databaseSites = FirebaseDatabase.getInstance("https://app-database.example/").getReference("sites");
        databaseConciergeries = FirebaseDatabase.getInstance("https://app-database.example/").getReference("conciergeries");

        siteNameEditText = findViewById(R.id.siteName);
        siteAddressEditText = findViewById(R.id.siteAddress);
        latitudeEditText = findViewById(R.id.latitudeEditText);
        longitudeEditText = findViewById(R.id.longitudeEditText);
        conciergerieSpinner = findViewById(R.id.conciergerieSpinner);
        saveButton = findViewById(R.id.saveButton);
        btnDashboard = findViewById(R.id.btn_dashboard);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Ajout d'un site");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Sites name their conciergerie, which is how SiteActivity groups them.
        conciergerieNames = new ArrayList<>();
        conciergerieAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, conciergerieNames);
        conciergerieAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        conciergerieSpinner.setAdapter(conciergerieAdapter);
        // Read once; conciergeries added while the screen is open do not appear until it is
        // reopened.
        databaseConciergeries.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared before filling so the list holds exactly the names in this snapshot.
                conciergerieNames.clear();
                for (DataSnapshot conciergerieSnapshot : snapshot.getChildren()) {
                    Conciergerie conciergerie = conciergerieSnapshot.getValue(Conciergerie.class);
                    // Children that cannot be read as a Conciergerie are skipped.
                    if (conciergerie != null) {
                        conciergerieNames.add(conciergerie.getName());
                    }
                }
                conciergerieAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("SiteRegister", "Erreur de lecture: " + databaseError.getMessage());
                Toast.makeText(SiteRegisterActivity.this, "Erreur: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        saveButton.setOnClickListener(v -> registerSite());
        btnDashboard.setOnClickListener(v -> {
            startActivity(new Intent(SiteRegisterActivity.this, MainContainerActivity.class));
            finish();
        });
    }

    private void registerSite() {
        String name = siteNameEditText.getText().toString().trim();
        String address = siteAddressEditText.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            siteNameEditText.setError("Nom requis");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            siteAddressEditText.setError("Adresse requise");
            return;
        }

        Map<String, Object> site = new HashMap<>();
        site.put("name", name);
        site.put("address", address);
        // getSelectedItem returns null when the spinner is still empty, for example if the names
        // have not loaded yet.
        site.put("conciergerie", conciergerieSpinner.getSelectedItem());
        // Coordinates are not checked, so empty strings are written as they are.
        site.put("latitude", latitudeEditText.getText().toString().trim());
        site.put("longitude", longitudeEditText.getText().toString().trim());

        // push().getKey() makes a new unique key on the device, so each save adds a site instead
        // of overwriting one.
        databaseSites.child(databaseSites.push().getKey()).setValue(site)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Toast.makeText(this, "Site enregistré", Toast.LENGTH_SHORT).show();
                        // The screen stays open on failure so the entry can be saved again.
                        finish();
                    } else {
                        Toast.makeText(this, "Erreur: " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
