/*
 * Lists the cleaning tasks for one date, optionally limited to one site, for the signed-in user.
 * onCreate reads the date, site name and day label from the Intent and rewrites a 'dd/MM/yyyy'
 * date into 'd-M-yyyy'. It then sets the title and wires a CarCleaningAdapter to the list.
 * loadAssignments queries 'tasks' for that exact date, filters the results by site and by user,
 * and refreshes the adapter. The add button opens TaskFormActivity with the same site name and the
 * normalised date.
 */
package com.prinenix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.prinenix.ui.CarCleaningAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class AssignmentOrderByDateActivity extends AppCompatActivity {

    private String targetDate;
    private String emailUser;
    private String siteName;
    private String dayLabel;
    private RecyclerView recyclerView;
    private CarCleaningAdapter adapter;
    /**
     * Owned by this activity and shared with the adapter; loadAssignments refills it in place.
     */
    private List<CarCleaningAssignment> assignmentList;
    private DatabaseReference databaseTasks;
    private FirebaseAuth mAuth;
    private ProgressBar loadingProgressBar;
    private FloatingActionButton fab;
    /**
     * When the signed-in email equals this value, the user sees every task for the date.
     */
    private String admin;
    private TextView titleTextView;
    private Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_by_date);

        mAuth = FirebaseAuth.getInstance();
        admin = Settings.adminId;

        // Without a signed-in user emailUser stays null. The filter below then keeps only tasks
        // whose agent email is also null, unless the admin id is null too.
        if (mAuth.getCurrentUser() != null) {
            emailUser = mAuth.getCurrentUser().getEmail();
        }
        DatabaseReference databaseRef = FirebaseDatabase
                .getInstance("https://rtdb-project.example/")
                .getReference();
        databaseTasks = databaseRef.child("tasks");

        // Récupérer les données depuis l'Intent
        Intent intent = getIntent();
        // siteName and dayLabel may be absent, and a null siteName turns off site filtering.
        targetDate = intent.getStringExtra("date");
        siteName = intent.getStringExtra("siteName");
        dayLabel = intent.getStringExtra("dayLabel");

        // IMPORTANT: La date doit être au format "d-M-yyyy" français
        // Convertit si nécessaire
        targetDate = normalizeDateFormat(targetDate);
        Log.d("AssignmentByDate", "Date normalisée: " + targetDate + ", Site: " + siteName + ", Label: " + dayLabel);

        // UI Elements
        titleTextView = findViewById(R.id.titleTextView);
        btnBack = findViewById(R.id.btn_back);
        recyclerView = findViewById(R.id.recycler_view_assignments);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        fab = findViewById(R.id.fab_add);

        // Afficher le titre correct
        if (dayLabel != null && siteName != null) {
            // The title falls back from label plus site, to site alone, to the normalised date.
            titleTextView.setText(dayLabel + " - " + siteName);
        } else if (siteName != null) {
            titleTextView.setText("Prestations - " + siteName);
        } else {
            titleTextView.setText("Prestations du " + targetDate);
        }

        // Setup RecyclerView
        assignmentList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list object, so notifyDataSetChanged in loadAssignments shows
        // the refilled contents.
        adapter = new CarCleaningAdapter(assignmentList, emailUser);
        recyclerView.setAdapter(adapter);

        btnBack.setOnClickListener(v -> finish());

        // The form receives the normalised 'd-M-yyyy' date, not the one this screen was started
        // with.
        fab.setOnClickListener(v -> {
            // Ouvrir le formulaire pour ajouter une prestation
            Intent taskIntent = new Intent(this, TaskFormActivity.class);
            taskIntent.putExtra("siteName", siteName);
            taskIntent.putExtra("date", targetDate);
            startActivity(taskIntent);
        });

        loadAssignments();
    }

    /**
     * Convertit la date vers le format "d-M-yyyy" (français)
     */
    private String normalizeDateFormat(String date) {
        // Null or empty input is returned as is.
        if (date == null || date.isEmpty()) {
            return date;
        }

        // Example: '05/03/' plus a year prints as '5-3-' plus that year. Input already in
        // 'd-M-yyyy' has no '/' and fails to parse, so the catch returns it unchanged. Lenient
        // parsing lets out-of-range parts roll over: day 32 of a month moves into the next month
        // instead of failing.
        try {
            // Format français: "dd/MM/yyyy" -> "d-M-yyyy"
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH);
            inputFormat.setLenient(true);
            Date dateObj = inputFormat.parse(date);

            SimpleDateFormat outputFormat = new SimpleDateFormat("d-M-yyyy", Locale.FRENCH);
            String normalized = outputFormat.format(dateObj);

            Log.d("AssignmentByDate", "Date convertie: " + date + " -> " + normalized);
            return normalized;
        } catch (ParseException e) {
            Log.e("AssignmentByDate", "Erreur de conversion de date: " + date, e);
            return date; // Retourne l'original si erreur
        }
    }

    private void loadAssignments() {
        loadingProgressBar.setVisibility(View.VISIBLE);

        // Matches the stored 'date' string exactly, so only records written as the same 'd-M-yyyy'
        // text are found; a zero-padded or differently separated date finds nothing.
        databaseTasks.orderByChild("date")
                .equalTo(targetDate)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Cleared first so a repeated load replaces the rows rather than appending
                        // to them.
                        assignmentList.clear();

                        Log.d("AssignmentByDate", "Nombre de résultats: " + snapshot.getChildrenCount());

                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                            CarCleaningAssignment assignment = postSnapshot.getValue(CarCleaningAssignment.class);

                            // The site filter runs before the user filter, and a task with a null
                            // site never matches a chosen site.
                            if (assignment != null) {
                                Log.d("AssignmentByDate", "Task trouvée - Date: " + assignment.getDate() + ", Site: " + assignment.getSite());

                                // Si un site spécifique est sélectionné, filtrer uniquement pour ce site
                                if (siteName != null && !siteName.equals(assignment.getSite())) {
                                    Log.d("AssignmentByDate", "Task filtrée (site différent): " + assignment.getSite());
                                    continue;
                                }

                                // Filtrer par email utilisateur si ce n'est pas l'admin
                                if (Objects.equals(emailUser, admin) ||
                                        Objects.equals(assignment.getAgentEmail(), emailUser)) {
                                    // Kept when the current user is the admin or is the task's
                                    // agent.
                                    assignmentList.add(assignment);
                                    Log.d("AssignmentByDate", "Added task: " + assignment.getId() + " - " + assignment.getNameClient());
                                } else {
                                    Log.d("AssignmentByDate", "Task filtrée (utilisateur différent)");
                                }
                            }
                        }

                        // Refreshes all rows at once and hides the spinner whether or not anything
                        // matched.
                        adapter.notifyDataSetChanged();
                        loadingProgressBar.setVisibility(View.GONE);

                        // The toast reports an empty result after both filters, not just an empty
                        // query.
                        if (assignmentList.isEmpty()) {
                            Toast.makeText(AssignmentOrderByDateActivity.this,
                                    "Aucune prestation trouvée",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Log.d("AssignmentByDate", "Total prestations: " + assignmentList.size());
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Log.e("AssignmentByDate", "Error loading assignments: " + error.getMessage());
                        Toast.makeText(AssignmentOrderByDateActivity.this,
                                "Erreur de chargement: " + error.getMessage(),
                                Toast.LENGTH_SHORT).show();
                        // The spinner is hidden on failure too, and the list keeps whatever it
                        // held before.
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
