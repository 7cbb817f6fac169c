/*
 * Loads the cleaner and site lists into two spinners, one read each, and writes one task map when
 * the save button passes its checks. The spinner listeners, the calendar listener and the intent
 * extras fill the selected* fields. saveTask reads only those fields and the edit texts, so a
 * spinner choice counts only once its listener has fired. Both loads run in parallel after the
 * adapters exist, because their callbacks refill the lists those adapters wrap. A successful write
 * closes the screen; a failed one leaves the form open with its input.
 */
package com.prinenix;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form that creates one task under tasks/<push key>, assigned to a cleaner picked from "cleaner",
 * at a site picked from "sites", on the day picked on the calendar (saved as d-M-yyyy). The extras
 * siteName and date preselect the site and the day.
 */
public class TaskFormActivity extends AppCompatActivity {

    private EditText carModelEditText, carImmatriculationEditText, nameClientEditText, numberClientEditText, prestationTypeEditText, NoteEditText, latitudeEditText, longitudeEditText;
    private TextView addressTextView;
    private Spinner cleanerSpinner, siteSpinner;
    private CalendarView calendarView;
    private Button saveButton;
    private DatabaseReference databaseTasks, databaseCleaners, databaseSites;
    private ArrayAdapter<Cleaner> cleanerAdapter;
    private ArrayAdapter<Site> sitesAdapter;
    /**
     * Backing lists of the two adapters; they are cleared and refilled in place, so the adapters
     * keep pointing at the same objects.
     */
    private List<Cleaner> cleaners;
    private List<Site> sites;
    /**
     * Set only by the cleaner spinner listener; it stays null until an item is selected, and
     * saveTask refuses to save while it is null.
     */
    private String selectedCleaner;
    private String selectedCleanerEmail;
    /**
     * Site name and address are set together by the site spinner listener; the address is also
     * shown in addressTextView.
     */
    private String selectedSite;
    private String selectedSiteAddress;
    /**
     * Normalized to d-M-yyyy in onCreate, then replaced on each calendar change.
     */
    private String selectedDate;
    /**
     * Site name from the caller, matched against the loaded sites once fetchSites completes.
     */
    private String siteNameIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_form);
        // Three references under one database root: tasks is written, while cleaner and sites are
        // read once each.
        databaseTasks = FirebaseDatabase.getInstance("https://project-rtdb.example/").getReference().child("tasks");
        databaseCleaners = FirebaseDatabase.getInstance("https://project-rtdb.example/").getReference().child("cleaner");
        databaseSites = FirebaseDatabase.getInstance("https://project-rtdb.example/").getReference().child("sites");

        carModelEditText = findViewById(R.id.carModelEditText);
        carImmatriculationEditText = findViewById(R.id.carImmatriculationEditText);
        nameClientEditText = findViewById(R.id.nameClientEditText);
        numberClientEditText = findViewById(R.id.numberClientEditText);
        prestationTypeEditText = findViewById(R.id.prestationTypeEditText);
        NoteEditText = findViewById(R.id.NoteEditText);
        latitudeEditText = findViewById(R.id.latitudeEditText);
        longitudeEditText = findViewById(R.id.longitudeEditText);
        addressTextView = findViewById(R.id.address);
        cleanerSpinner = findViewById(R.id.cleanerSpinner);
        siteSpinner = findViewById(R.id.siteSpinner);
        calendarView = findViewById(R.id.calendarView);
        saveButton = findViewById(R.id.saveButton);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Nouvelle prestation");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Extras from AssignmentOrderByDateActivity: the site's name and a d-M-yyyy date.
        siteNameIntent = getIntent().getStringExtra("siteName");
        selectedDate = getIntent().getStringExtra("date");

        cleaners = new ArrayList<>();
        sites = new ArrayList<>();

        cleanerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cleaners);
        cleanerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cleanerSpinner.setAdapter(cleanerAdapter);
        cleanerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Cleaner cleaner = (Cleaner) parent.getItemAtPosition(position);
                selectedCleaner = cleaner.getName();
                selectedCleanerEmail = cleaner.getEmail();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sitesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sites);
        sitesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        siteSpinner.setAdapter(sitesAdapter);
        siteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Site site = (Site) parent.getItemAtPosition(position);
                selectedSite = site.getName();
                selectedSiteAddress = site.getAddress();
                addressTextView.setText(selectedSiteAddress);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The calendar shows the preselected day, or today; either way selectedDate holds it in
        // the unpadded day-month-year form that every screen queries with equalTo.
        Calendar calendar = Calendar.getInstance();
        // A null extra gives an empty array, so the calendar stays on today; any value that does
        // not split into exactly three parts is ignored the same way.
        String[] dateParts = selectedDate != null ? selectedDate.split("-") : new String[0];
        if (dateParts.length == 3) {
            // Example: "05-03-2025" sets year 2025, month index 2 and day 5, and the next line
            // yields "5-3-2025". Calendar is lenient by default, so "31-2-2025" rolls forward to
            // 3-3-2025.
            calendar.set(Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[0]));
        }
        selectedDate = calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
        // false turns off the animation; true centers the view on the chosen day.
        calendarView.setDate(calendar.getTimeInMillis(), false, true);
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            // CalendarView months are zero-based, so June arrives as 5 and is stored as 6.
            selectedDate = dayOfMonth + "-" + (month + 1) + "-" + year;
            Toast.makeText(TaskFormActivity.this, "Date sélectionnée : " + selectedDate, Toast.LENGTH_SHORT).show();
        });

        // Both loads start after the adapters and listeners are set. Their callbacks notify those
        // adapters, and the site preselection relies on the site listener to fill the address.
        fetchCleaners();
        fetchSites();

        saveButton.setOnClickListener(v -> saveTask());
    }

    private void fetchCleaners() {
        databaseCleaners.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared first so the list holds exactly this snapshot's children; any child that
                // maps to null is skipped.
                cleaners.clear();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    Cleaner cleaner = postSnapshot.getValue(Cleaner.class);
                    if (cleaner != null) {
                        cleaners.add(cleaner);
                    }
                }
                // Without this the spinner would not show the refilled list; an empty result is
                // still reported with a toast.
                cleanerAdapter.notifyDataSetChanged();
                if (cleaners.isEmpty()) {
                    Toast.makeText(TaskFormActivity.this, "Aucun agent disponible", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("TaskForm", "Error fetching cleaners: " + databaseError.getMessage());
                Toast.makeText(TaskFormActivity.this, "Récupération des agents impossible : " + databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void fetchSites() {
        databaseSites.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                sites.clear();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    Site site = postSnapshot.getValue(Site.class);
                    if (site != null) {
                        sites.add(site);
                    }
                }
                sitesAdapter.notifyDataSetChanged();
                if (sites.isEmpty()) {
                    Toast.makeText(TaskFormActivity.this, "Aucun site disponible", Toast.LENGTH_LONG).show();
                }
                // The site given by the caller is preselected by name.
                for (int i = 0; i < sites.size(); i++) {
                    // Null names are skipped, and a null siteNameIntent matches nothing, so the
                    // spinner keeps its default item. setSelection fires the site listener, which
                    // sets selectedSite and the shown address.
                    if (sites.get(i).getName() != null && sites.get(i).getName().equals(siteNameIntent)) {
                        siteSpinner.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("TaskForm", "Error fetching sites: " + databaseError.getMessage());
                Toast.makeText(TaskFormActivity.this, "Récupération des sites impossible : " + databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checks run in this order and stop at the first failure, so only one error is shown per tap.
     */
    private void saveTask() {
        // Only the two required car fields are trimmed; the client, note and coordinate fields are
        // stored as typed, even when empty.
        String carName = carModelEditText.getText().toString().trim();
        String carImmatriculation = carImmatriculationEditText.getText().toString().trim();

        if (TextUtils.isEmpty(carName)) {
            carModelEditText.setError("Véhicule requis");
            return;
        }
        if (TextUtils.isEmpty(carImmatriculation)) {
            carImmatriculationEditText.setError("Immatriculation requise");
            return;
        }
        // A null cleaner or site means no selection event has fired yet, for example while a list
        // is still loading or came back empty.
        if (selectedCleaner == null) {
            Toast.makeText(this, "Agent requis", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedSite == null) {
            Toast.makeText(this, "Site requis", Toast.LENGTH_SHORT).show();
            return;
        }

        // The push key is both the node key and the stored id, which the cards and the detail
        // screen use to find the task again.
        String taskId = databaseTasks.push().getKey();
        Map<String, Object> task = new HashMap<>();
        task.put("id", taskId);
        task.put("site", selectedSite);
        task.put("address", selectedSiteAddress);
        task.put("carName", carName);
        task.put("carImmatriculation", carImmatriculation);
        task.put("agentName", selectedCleaner);
        task.put("agentEmail", selectedCleanerEmail);
        task.put("date", selectedDate);
        // Every task created here starts in this state.
        task.put("state", "En attente");
        task.put("nameClient", nameClientEditText.getText().toString());
        task.put("numberClient", numberClientEditText.getText().toString());
        task.put("prestationType", prestationTypeEditText.getText().toString());
        task.put("note", NoteEditText.getText().toString());
        // Coordinates are stored as text, not parsed into numbers.
        task.put("latitude", latitudeEditText.getText().toString());
        task.put("longitude", longitudeEditText.getText().toString());
        // NotificationService orders new tasks by this epoch-milliseconds stamp.
        task.put("createdAt", System.currentTimeMillis());

        // setValue replaces whatever is at the node. Each tap calls push again, so a retry after a
        // failure writes under a new key.
        databaseTasks.child(taskId).setValue(task)
                .addOnCompleteListener(result -> {
                    if (result.isSuccessful()) {
                        Toast.makeText(this, "Prestation enregistrée", Toast.LENGTH_SHORT).show();
                        // The form closes only after the write is confirmed.
                        finish();
                    } else {
                        Toast.makeText(this, "Erreur: " + result.getException().getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The up arrow enabled in onCreate closes the form without saving.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
