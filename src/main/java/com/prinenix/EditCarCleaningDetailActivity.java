/*
 * Loads one cleaning task by the id passed in the launch intent, shows it in an edit form, and
 * writes the edited fields back to the realtime database. The task is read first, and only that
 * read's callback sets up the spinners, calendar and save button, because each of them needs the
 * loaded assignment. Site lists, and agent lists for the admin account, are fetched separately and
 * preselect the stored values. Their selection callbacks, the calendar listener and the stored
 * values all feed the selected* fields that the save button reads. Without a Wi-Fi or cellular
 * network, a save is queued in shared preferences as one line per task, and a network callback
 * registered in onCreate replays those lines once connectivity returns.
 */
package com.prinenix;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EditCarCleaningDetailActivity extends AppCompatActivity {

    /**
     * Form fields filled from the loaded assignment. On save the text fields are read back as
     * typed, except the address field, which only displays the address taken from the site
     * selection.
     */
    private EditText carImmatriculation, addressEditText, dateEditText, carNameEditText, nameClientEditText, numberClientEditText, prestationTypeEditText,NoteEditText;
    private TextView siteTextView, agentNameTextView,cleanerLabel;
    private Button btnEdit;
    /**
     * References to the tasks, cleaner and sites nodes, all assigned in onCreate before any read
     * is started.
     */
    private DatabaseReference databaseTasks, databaseCleaners, databaseSites;
    private StorageReference storageReference;
    private Spinner cleanerSpinner, siteSpinner;
    private ArrayAdapter<Cleaner> cleanerAdapter;
    private ArrayAdapter<Site> sitesAdapter;
    /**
     * Backing lists handed to the two adapters. The fetchers clear and refill them in place and
     * then notify the adapter, so they must remain the same list objects.
     */
    private List<Cleaner> cleaners;
    private List<Site> sites;
    /**
     * Values saved as agentName, agentEmail, site and address. They are seeded from the
     * assignment, then replaced by the spinner selection callbacks.
     */
    private String selectedCleaner;
    private String selectedCleanerEmail;
    private String selectedSite;
    private String selectedSiteAddress;
    /**
     * Null until the task read in onCreate returns; initializeWithAssignment only runs after it
     * has been set to a non-null value.
     */
    private CarCleaningAssignment assignment;
    private String assignmentId;
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    private String userEmail;
    private String adminEmail;
    private CalendarView calendarView;
    /**
     * Date saved on the task as day-month-year joined by hyphens, with the month counted from 1.
     * It comes from the assignment or from a calendar pick.
     */
    private String selectedDate;
    private EditText siteEditText;
    private EditText agentNameEditText;
    private ActivityResultLauncher<String[]> permissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_car_cleaning_detail);
        // The signed-in user's email is compared with this value to decide whether the agent can
        // be reassigned.
        adminEmail = Settings.adminId;
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        // A signed-in user is a precondition of this screen, since getEmail is called directly on
        // the result.
        userEmail = user.getEmail();
        // All three references point into the same database instance: tasks hold the assignments,
        // cleaner the agents, and sites the places offered in the site spinner.
        databaseTasks = FirebaseDatabase.getInstance("https://project-rtdb.example/").getReference().child("tasks");
        databaseCleaners = FirebaseDatabase.getInstance("https://project-rtdb.example/").getReference().child("cleaner");
        databaseSites = FirebaseDatabase.getInstance("https://project-rtdb.example/").getReference().child("sites");
        storageReference = FirebaseStorage.getInstance().getReference();
        // Keeps the tasks node cached and synchronized on the device, so reads of it can be
        // answered from the local copy.
        databaseTasks.keepSynced(true);

// Obtenir directement l'ID et vérifier sa validité
        assignmentId = getIntent().getStringExtra("assignmentId");
        // Without an id nothing can be loaded, so the activity closes before views are bound or
        // the network callback is registered.
        if (assignmentId == null || assignmentId.isEmpty()) {
            Log.e("ContentValues", "No assignment ID received");
            Toast.makeText(this, "Erreur: Données manquantes", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

// Initialiser les vues d'abord
        carImmatriculation = findViewById(R.id.car_immatriculation);
        siteTextView = findViewById(R.id.site);
        agentNameTextView = findViewById(R.id.agent_name);
        addressEditText = findViewById(R.id.cleaning_address);
        dateEditText = findViewById(R.id.cleaning_date);
        carNameEditText = findViewById(R.id.car_name);
        nameClientEditText = findViewById(R.id.nameClient);
        numberClientEditText = findViewById(R.id.numberClient);
        prestationTypeEditText = findViewById(R.id.prestation);
        NoteEditText = findViewById(R.id.note);
        cleanerSpinner = findViewById(R.id.cleanerSpinner);
        siteSpinner = findViewById(R.id.sitesSpinner);
        btnEdit = findViewById(R.id.btnSave);
        calendarView = findViewById(R.id.calendarView);
        cleanerLabel = findViewById(R.id.agent_name_selected);

// Configurer la toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Modifications des Infos Prestation");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

// Initialiser les listes
        cleaners = new ArrayList<>();
        sites = new ArrayList<>();

// Charger les données depuis Firebase en PREMIER (avant les spinners)
        databaseTasks.child(assignmentId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Maps the task node onto CarCleaningAssignment; a missing node gives null. All
                // setup that depends on the content waits for this callback.
                assignment = snapshot.getValue(CarCleaningAssignment.class);
                if (assignment == null) {
                    Log.e("ContentValues", "Assignment not found in database");
                    Toast.makeText(EditCarCleaningDetailActivity.this, "Erreur: Prestation non trouvée", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // S'assurer que l'ID est bien défini
                if (assignment.getId() == null) {
                    // The save and the offline queue both key on assignment.getId(), so a record
                    // stored without its own id field gets the one from the intent.
                    assignment.setId(assignmentId);
                }

                Log.d("ContentValues", "Assignment loaded from Firebase: " + assignment.getId());

                // MAINTENANT initialiser les vues avec les données chargées
                initializeWithAssignment();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read closes the screen, since initializeWithAssignment never runs and
                // the form would stay empty.
                Log.e("ContentValues", "Failed to load assignment: " + databaseError.getMessage());
                Toast.makeText(EditCarCleaningDetailActivity.this, "Erreur de chargement", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // Registered right after the read is started, whatever its outcome. It replays edits
        // queued by earlier offline saves whenever an internet-capable network becomes available.
        registerNetworkCallback();
    }

    /**
     * Binds the loaded assignment to the form. Order matters: the selected* fields are seeded
     * before the spinners get adapters, so saving before the lists load writes the stored values
     * back. The button listener is attached last and captures assignmentRef.
     */
    private void initializeWithAssignment() {
        // Until a list has loaded and an item is selected, the stored site is saved back.
        selectedSite = assignment.getSite();
        selectedSiteAddress = assignment.getAddress();
        // Setup cleaner spinner (seulement si admin)
        if (userEmail.equals(adminEmail)) {
            // Likewise the stored agent, until the cleaner list has loaded.
            selectedCleaner = assignment.getAgentName();
            selectedCleanerEmail = assignment.getAgentEmail();
            // Only the account whose email exactly equals adminEmail reaches this branch. The
            // adapter subclass only forces black text on the closed spinner and its dropdown rows,
            // and rows show each Cleaner's toString as ArrayAdapter does.
            cleanerAdapter = new ArrayAdapter<Cleaner>(EditCarCleaningDetailActivity.this,
                    android.R.layout.simple_spinner_item, cleaners) {
                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ((TextView) view).setTextColor(Color.BLACK);
                    return view;
                }

                @NonNull
                @Override
                public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    ((TextView) view).setTextColor(Color.BLACK);
                    return view;
                }
            };
            cleanerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cleanerSpinner.setAdapter(cleanerAdapter);

            // Every selection, including the one made in code by setDefaultCleanerSelection,
            // replaces the agent name and email that the save button writes.
            cleanerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Cleaner cleaner = (Cleaner) parent.getItemAtPosition(position);
                    selectedCleaner = cleaner.getName();
                    selectedCleanerEmail = cleaner.getEmail();
                    Log.d("ContentValues", "Selected cleaner: " + selectedCleaner + " (" + selectedCleanerEmail + ")");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Log.d("ContentValues", "No cleaner selected");
                }
            });

            // Started only after the adapter exists, because its callback calls
            // cleanerAdapter.notifyDataSetChanged.
            fetchCleaners();
        } else {
            // Pour les non-admin, utiliser les données de l'assignment
            selectedCleaner = assignment.getAgentName();
            selectedCleanerEmail = assignment.getAgentEmail();
            // Non-admins cannot change the agent: the label and spinner are removed from the
            // layout and the stored agent is written back unchanged.
            cleanerLabel.setVisibility(View.GONE);
            cleanerSpinner.setVisibility(View.GONE);
        }

        // Setup sites spinner (pour tout le monde)
        sitesAdapter = new ArrayAdapter<Site>(EditCarCleaningDetailActivity.this,
                android.R.layout.simple_spinner_item, sites) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTextColor(Color.BLACK);
                return view;
            }

            @NonNull
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setTextColor(Color.BLACK);
                return view;
            }
        };
        // Sites use the same black-text adapter, and every user can pick one. The chosen site also
        // supplies the address that is saved.
        sitesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        siteSpinner.setAdapter(sitesAdapter);

        // Fires for the programmatic preselection as well as user picks, so selectedSiteAddress
        // always follows the site shown once a selection has happened.
        siteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Site site = (Site) parent.getItemAtPosition(position);
                selectedSite = site.getName();
                selectedSiteAddress = site.getAddress();
                Log.d("ContentValues", "Selected site: " + selectedSite);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("ContentValues", "No site selected");
            }
        });

        // Started after sitesAdapter is set, because its callback notifies that adapter.
        fetchSites();

        // CalendarView setup
        if (assignment != null && assignment.getDate() != null) {
            // A stored date positions the calendar on it; otherwise today is preselected and
            // formatted the same day-month-year way.
            selectedDate = assignment.getDate();
            setCalendarDateFromAssignment(assignment.getDate());
        } else {
            Calendar currentDate = Calendar.getInstance();
            int currentDay = currentDate.get(Calendar.DAY_OF_MONTH);
            int currentMonth = currentDate.get(Calendar.MONTH) + 1;
            int currentYear = currentDate.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1 above, so the string matches what
            // setCalendarDateFromAssignment parses back.
            selectedDate = currentDay + "-" + currentMonth + "-" + currentYear;
            calendarView.setDate(currentDate.getTimeInMillis(), false, true);
            Log.d("ContentValues", "Default selected date (today): " + selectedDate);
        }

        // The listener's month is 0-based too, so month index 11 is written as 12.
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            selectedDate = dayOfMonth + "-" + (month + 1) + "-" + year;
            Log.d("ContentValues", "User selected date: " + selectedDate);
            Toast.makeText(EditCarCleaningDetailActivity.this, "Date sélectionnée : " + selectedDate, Toast.LENGTH_SHORT).show();
        });

        // Remplir les champs EditText
        if (assignment != null) {
            // Names pass through capitalizeFirstLetter, so saving without edits writes them in
            // that normalized case. The car name is lowercased first and must be non-null here.
            carImmatriculation.setText(assignment.getCarImmatriculation());
            siteTextView.setText(capitalizeFirstLetter(assignment.getSite()));
            agentNameTextView.setText(capitalizeFirstLetter(assignment.getAgentName()));
            addressEditText.setText(capitalizeFirstLetter(assignment.getAddress()));
            dateEditText.setText(DateFormatter.reformatDate(assignment.getDate()));
            carNameEditText.setText(capitalizeFirstLetter(assignment.getCarName().toLowerCase()));
            nameClientEditText.setText(capitalizeFirstLetter(assignment.getNameClient()));
            numberClientEditText.setText(assignment.getNumberClient());
            prestationTypeEditText.setText(capitalizeFirstLetter(assignment.getPrestationType()));
            NoteEditText.setText(assignment.getNote());
            // Resets selectedDate to the stored value after the branches above; only a later
            // calendar pick changes what is saved.
            selectedDate = assignment.getDate();
        }

        // Configurer Firebase
        DatabaseReference assignmentRef = databaseTasks.child(assignment.getId());
        // This reference is the one the save button captures, and keepSynced keeps this task
        // cached locally as well.
        assignmentRef.keepSynced(true);

        // Setup edit button
        btnEdit.setOnClickListener(v -> {
            // Builds a partial update: updateChildren touches only these keys and leaves the
            // task's other children as they are.
            Map<String, Object> updates = new HashMap<>();
            updates.put("carImmatriculation", carImmatriculation.getText().toString());
            // Site and address come from the site selection callback, as do the agent fields for
            // admins; until the matching list has loaded they hold the stored values.
            updates.put("site", selectedSite);
            updates.put("carName", carNameEditText.getText().toString());
            updates.put("nameClient", nameClientEditText.getText().toString());
            updates.put("numberClient", numberClientEditText.getText().toString());
            updates.put("prestationType", prestationTypeEditText.getText().toString());
            updates.put("note", NoteEditText.getText().toString());
            updates.put("agentName", selectedCleaner);
            updates.put("agentEmail", selectedCleanerEmail);
            updates.put("date", selectedDate);
            updates.put("address", selectedSiteAddress);

            // Shows the address about to be saved, which differs from the stored one when another
            // site was chosen.
            addressEditText.setText(selectedSiteAddress);

            // Only Wi-Fi or cellular counts as online here; any other state queues the update
            // instead of sending it.
            if (isNetworkAvailable()) {
                // On success the screen closes. On failure it stays open with the entered values
                // so the save can be retried.
                assignmentRef.updateChildren(updates)
                        .addOnSuccessListener(aVoid -> {
                            Log.d("Firebase", "Task updated successfully");
                            Toast.makeText(this, "Prestation modifiée", Toast.LENGTH_SHORT).show();
                            finish();
                        })
                        .addOnFailureListener(e -> {
                            Log.e("Firebase", "Failed to update task", e);
                            Toast.makeText(this, "Erreur de modification", Toast.LENGTH_SHORT).show();
                        });
            } else {
                // Queuing replaces any earlier pending edit of this task. The dialog cannot be
                // dismissed by tapping outside it, and OK closes the screen.
                queueEditUpdate(assignment.getId(), updates);
                new MaterialAlertDialogBuilder(this)
                        .setTitle("Mode hors ligne")
                        .setMessage("Les modifications ont été sauvegardées localement.\n\nElles seront synchronisées automatiquement dès que la connexion sera rétablie.")
                        .setPositiveButton("OK", (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * Uppercases the first character and lowercases the rest in the default locale, e.g. "cLEAN
     * auto" becomes "Clean auto"; null and empty strings are returned unchanged.
     */
    public static String capitalizeFirstLetter(String value) {
        if (value == null || value.isEmpty()) return value;
        return value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase();
    }

    /**
     * True only when every permission needed on this API level is granted: the camera alone from
     * Android 10 on, and the camera plus external storage read and write before that.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ ne nécessite que CAMERA pour la plupart des cas
            return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            // Plus anciennes versions nécessitent aussi les permissions de stockage
            return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Requests, through permissionLauncher, the same set of permissions that checkPermissions
     * tests, chosen by API level.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionLauncher.launch(new String[]{
                    Manifest.permission.CAMERA
            });
        } else {
            permissionLauncher.launch(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            });
        }
    }

    // Vérification de connectivité (Wi-Fi ou données mobiles)
    private boolean isNetworkAvailable() {
        // Looks only at the active default network and requires a Wi-Fi or cellular transport.
        // With no active network, or with only other transports such as ethernet, it returns
        // false.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities =
                        connectivityManager.getNetworkCapabilities(network);
                return capabilities != null &&
                        (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
            }
        }
        return false;
    }

    // Mettre en file d'attente une modification
    private void queueEditUpdate(String assignmentId, Map<String, Object> updates) {
        // The queue is one string under pending_edit_updates, holding newline-separated lines of
        // the form id|json|timestamp, with at most one line per task.
        SharedPreferences prefs = getSharedPreferences("OfflineUpdates", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String existingRequests = prefs.getString("pending_edit_updates", "");

        try {
            // Convertir le Map en JSON
            JSONObject updatesJson = new JSONObject(updates);
            long timestamp = System.currentTimeMillis();
            // Example: id a1 with {"note":"x"} at time 1700 gives the line a1|{"note":"x"}|1700,
            // which the replay splits at the first and last bar.
            String newRequest = assignmentId + "|" + updatesJson.toString() + "|" + timestamp;

            // Supprimer l'ancienne entrée pour cette prestation
            StringBuilder updatedRequests = new StringBuilder();
            if (!existingRequests.isEmpty()) {
                String[] requests = existingRequests.split("\\n");
                for (String request : requests) {
                    // Drops any earlier line for the same task, so only the latest edit is
                    // replayed. The bar in the prefix keeps id a1 from matching lines for a10.
                    if (!request.startsWith(assignmentId + "|")) {
                        if (updatedRequests.length() > 0) {
                            updatedRequests.append("\n");
                        }
                        updatedRequests.append(request);
                    }
                }
            }

            // Ajouter la nouvelle modification
            if (updatedRequests.length() > 0) {
                // A newline goes only between lines, so the string never starts or ends with one.
                // With b2 already queued and a1 added, it becomes the b2 line, a newline, then the
                // a1 line.
                updatedRequests.append("\n");
            }
            updatedRequests.append(newRequest);

            editor.putString("pending_edit_updates", updatedRequests.toString());
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new value for later reads.
            editor.apply();

            Log.d("ContentValues", "Edit update queued for assignment: " + assignmentId);

        } catch (Exception e) {
            // Any exception leaves the stored queue as it was, while the caller still shows the
            // offline dialog.
            Log.e("ContentValues", "Error queuing edit update", e);
        }
    }

    private void fetchCleaners() {
        // Reads all agents once. Clearing before the refill avoids duplicate rows, and entries
        // that do not map to Cleaner are skipped.
        databaseCleaners.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                cleaners.clear();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    Cleaner cleaner = postSnapshot.getValue(Cleaner.class);
                    if (cleaner != null) {
                        Log.d("ContentValues", "Fetched cleaner: " + cleaner.getName() + " (" + cleaner.getEmail() + ")");
                        cleaners.add(cleaner);
                    }
                }
                // The adapter wraps the cleaners list itself, so it must be told the list changed
                // before the stored agent can be selected.
                cleanerAdapter.notifyDataSetChanged();
                if (!cleaners.isEmpty()) {
                    setDefaultCleanerSelection();
                } else {
                    Toast.makeText(EditCarCleaningDetailActivity.this, "Aucun agent disponible", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("ContentValues", "Error fetching cleaners: " + databaseError.getMessage());
                Toast.makeText(EditCarCleaningDetailActivity.this, "Récupération des agents impossible : " + databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Selects the first cleaner whose email equals the stored agent email. If none matches, the
     * spinner keeps its current selection and the save uses whatever its callback last set.
     */
    private void setDefaultCleanerSelection() {
        if (assignment == null || assignment.getAgentEmail() == null) {
            Log.w("ContentValues", "No assignment or agent email to set default selection");
            return;
        }
        int selectedPosition = -1;
        for (int i = 0; i < cleaners.size(); i++) {
            if (cleaners.get(i).getEmail().equals(assignment.getAgentEmail())) {
                selectedPosition = i;
                break;
            }
        }
        if (selectedPosition != -1) {
            cleanerSpinner.setSelection(selectedPosition);
            Log.d("ContentValues", "Set default cleaner at position " + selectedPosition + ": " + cleaners.get(selectedPosition).getName());
        } else {
            Log.w("ContentValues", "Cleaner with email " + assignment.getAgentEmail() + " not found in list");
        }
    }

    private void fetchSites() {
        // Works like fetchCleaners: rebuilds the shared list, notifies the adapter, then
        // preselects the stored site.
        databaseSites.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                sites.clear();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    Site site = postSnapshot.getValue(Site.class);
                    if (site != null) {
                        Log.d("ContentValues", "Fetched site : " + site.getName());
                        sites.add(site);
                    }
                }
                sitesAdapter.notifyDataSetChanged();
                if (!sites.isEmpty()) {
                    setDefaultSiteSelection();
                } else {
                    Toast.makeText(EditCarCleaningDetailActivity.this, "Aucun site disponible", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("ContentValues", "Error fetching sites: " + databaseError.getMessage());
                Toast.makeText(EditCarCleaningDetailActivity.this, "Récupération des sites impossible : " + databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Matches by site name rather than address, taking the first equal name. The resulting
     * selection callback also sets selectedSiteAddress to that site's address.
     */
    private void setDefaultSiteSelection() {
        if (assignment == null || assignment.getSite() == null) {
            Log.w("ContentValues", "No assignment or site to set default selection");
            return;
        }
        int selectedPosition = -1;
        for (int i = 0; i < sites.size(); i++) {
            if (sites.get(i).getName().equals(assignment.getSite())) {
                selectedPosition = i;
                break;
            }
        }
        if (selectedPosition != -1) {
            siteSpinner.setSelection(selectedPosition);
            Log.d("ContentValues", "Set default site at position " + selectedPosition + ": " + sites.get(selectedPosition).getName());
        } else {
            Log.w("ContentValues", "Site with name " + assignment.getSite() + " not found in list");
        }
    }

    /**
     * Parses day-month-year with the month counted from 1, so a middle part of 3 becomes MONTH
     * index 2. The time of day stays the current one. A string without exactly three parts, or
     * with a non-numeric part, leaves the calendar where it is.
     */
    private void setCalendarDateFromAssignment(String dateString) {
        try {
            String[] dateParts = dateString.split("-");
            if (dateParts.length != 3) {
                Log.e("ContentValues", "Invalid date format: " + dateString);
                return;
            }
            int day = Integer.parseInt(dateParts[0]);
            int month = Integer.parseInt(dateParts[1]) - 1;
            int year = Integer.parseInt(dateParts[2]);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendarView.setDate(calendar.getTimeInMillis(), false, true);
            Log.d("ContentValues", "Calendar set to assignment date: " + dateString + " (" + calendar.getTime() + ")");
        } catch (NumberFormatException e) {
            Log.e("ContentValues", "Error parsing assignment date: " + dateString, e);
        }
    }

    /**
     * Watches for any network with internet capability. Android calls onAvailable for each
     * matching network, including one already connected at registration, and each call replays the
     * whole queue.
     */
    private void registerNetworkCallback() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                // Writes each queued edit; a line leaves the queue once its write succeeded.
                SharedPreferences prefs = getSharedPreferences("OfflineUpdates", MODE_PRIVATE);
                // An empty queue splits into one empty string, which the isEmpty check skips.
                for (String request : prefs.getString("pending_edit_updates", "").split("\\n")) {
                    if (request.isEmpty()) continue;
                    // The first bar ends the id and the last bar starts the timestamp, so the JSON
                    // between them may itself contain bars. For a1|{"note":"x"}|1700, first is 2,
                    // last is 15, and the slice is the JSON.
                    int first = request.indexOf('|'), last = request.lastIndexOf('|');
                    // Gson rebuilds a map with the queued keys, and updateChildren writes them
                    // under the task whose id comes before the first bar.
                    Map<String, Object> updates = new Gson().fromJson(request.substring(first + 1, last), Map.class);
                    // There is no failure listener, so a failed write leaves its line in the queue
                    // for the next network event.
                    databaseTasks.child(request.substring(0, first)).updateChildren(updates).addOnSuccessListener(aVoid -> {
                        // Rereads the queue rather than reusing the copy from the loop, since
                        // other writes or a newly queued edit may have changed it. Removal matches
                        // the exact text, so a line already replaced by a newer edit of the same
                        // task is left alone.
                        List<String> requests = new ArrayList<>(Arrays.asList(prefs.getString("pending_edit_updates", "").split("\\n")));
                        requests.remove(request);
                        prefs.edit().putString("pending_edit_updates", TextUtils.join("\n", requests)).apply();
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Adds no handling of its own; the result is only passed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar back arrow, enabled in onCreate, closes the screen without saving; returning
        // true marks the event as handled.
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates main_menu into the toolbar, and returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
}
