/*
 * Dashboard shown after login: it greets the signed-in cleaner by name, lists the selected day's
 * tasks reduced to one per site, and lets a CalendarView pick another day. onCreate sends a user
 * with no session to LoginActivity and stops. Otherwise it looks up the cleaner record by email,
 * repoints the database field to users/<uid>, and calls fetchDataAndUpdateList, which reads
 * cleaners there and then attaches a live tasks listener through fetchTasks. Day queries go
 * through fetchTasksForDate, which reads the formattedDate field that onCreate and the calendar
 * listener set before calling it. onDestroy detaches the live listener from that same users/<uid>
 * path.
 */
package com.prinenix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    // UI elements
    ListView listView;
    TextView name;
    TextView numberTasksTextview;
    RecyclerView recyclerView;
    ProgressBar loadingProgressBar;
    SiteListAdapter siteListAdapter;

    // Variables
    String formattedDate;
    String emailUser;

    // List
    List<CarCleaningAssignment> uniqueTasks;
    SharedPreferences sharedPreferences;
    Gson gson;
    FirebaseAuth mAuth;
    /**
     * Points first at the cleaner node for the greeting query, then at users/<uid>.
     * fetchDataAndUpdateList, fetchTasks and onDestroy all rely on the second value.
     */
    DatabaseReference database;
    List<Cleaner> cleanerList = new ArrayList<>();
    List<CarCleaningAssignment> taskList = new ArrayList<>();
    /**
     * Kept so that onDestroy can detach the persistent listener added in fetchTasks. It stays null
     * until that listener is attached.
     */
    ValueEventListener tasksListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialisation de Firebase
        mAuth = FirebaseAuth.getInstance();
        name = findViewById(R.id.helloUser);
        numberTasksTextview = findViewById(R.id.numberTasksTextview);

        // Vérifiez si l'utilisateur est connecté
        if (mAuth.getCurrentUser() == null) {
            // Redirige vers l'écran de connexion si l'utilisateur n'est pas connecté
            startActivity(new Intent(this, LoginActivity.class));
            // Returning here leaves tasksListener null, and onDestroy checks it before touching
            // database, which is also still null on this path.
            finish();
            return;
        }
        else {
            String userId = mAuth.getCurrentUser().getUid();
            String userName = mAuth.getCurrentUser().getEmail();

            Log.d("Firebase", "User Name: " + userName);
            Log.d("userId", userId);


            // DB
            database = FirebaseDatabase.getInstance("https://app-database.example/")
                    .getReference("cleaner");


        // Query Firebase pour récupérer les données du nettoyeur par email
            database.orderByChild("email").equalTo(userName)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Each matching child overwrites the greeting, so if several cleaner
                            // records share the email, the last one read sets the text. With no
                            // match the greeting view keeps its layout text.
                            if (dataSnapshot.exists()) {
                                // Parcourir les résultats
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    Cleaner cleaner = snapshot.getValue(Cleaner.class);

                                    if (cleaner != null) {
                                        // Log ou afficher les détails
                                        Log.d("Cleaner Info", "Name: " + cleaner.getName() + ", Role: " + cleaner.getRole());
                                        // The greeting is "Bonjour " followed by the name with
                                        // only its first letter in upper case.
                                        name.setText("Bonjour " + capitalizeFirstLetter(cleaner.getName()));
                                        name.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.purple_mivia));
                                        name.setTextSize(30);
                                    }
                                }
                            } else {
                                Log.d("Firebase", "Name not found for user");
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Log.e("Firebase", "Error: " + databaseError.getMessage());
                        }
                    });

            // Référence à la base de données Firebase pour les données de cet utilisateur
            database = FirebaseDatabase.getInstance().getReference().child("users").child(userId);

            // Liste des opérations de nettoyage
            fetchDataAndUpdateList();


            // Configuré le CalendarView pour récupérer les tâches en fonction de la date
            CalendarView calendarView = findViewById(R.id.calendarView);

            // Obtenir la date actuelle
            Calendar today = Calendar.getInstance();
            // Calendar months are 0-based, hence the +1. The pattern matches the one in the
            // calendar listener, so both build identical keys for the same day.
            formattedDate = String.format(Locale.getDefault(), "%d-%d-%04d",
                    today.get(Calendar.DAY_OF_MONTH),
                    today.get(Calendar.MONTH) + 1, // Mois est indexé à 0
                    today.get(Calendar.YEAR));

            // Appeler la méthode avec la date actuelle
            fetchTasksForDate(formattedDate);

            // Écouter les sélections de date dans le CalendarView
            calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
                // The CalendarView month is also 0-based. formattedDate is updated before the
                // fetch because the query reads that field.
                formattedDate = String.format(Locale.getDefault(), "%d-%d-%04d", dayOfMonth, month + 1, year);
                fetchTasksForDate(formattedDate);});



            // Liste des tâches de nettoyage
            recyclerView = findViewById(R.id.taskListView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutFrozen(true);


            loadingProgressBar = findViewById(R.id.loadingProgressBar);
            List<CarCleaningAssignment> assignmentList = new ArrayList<>();
            assignmentList.clear();
            // siteListAdapter is created after fetchTasksForDate has already been called. This
            // works because the Firebase callback that uses the adapter is delivered later on the
            // main thread, after onCreate has finished.
            siteListAdapter = new SiteListAdapter(this, assignmentList, userName);
            recyclerView.setAdapter(siteListAdapter);
            loadingProgressBar.setVisibility(View.GONE);
            Log.d("email agent", userName);





        }
    }


    /**
     * Returns null or empty input unchanged. Otherwise it upper-cases the first character and
     * lower-cases the rest, so "hELLO" becomes "Hello", using the default locale for case mapping.
     */
    public static String capitalizeFirstLetter(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        return input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase();
    }

    private void fetchTasksForDate(String date) {

        // Assumes a session, which holds for the calls in onCreate, made only after its null
        // check.
        String userEmail = mAuth.getCurrentUser().getEmail();

        Log.d("email ds fetchTask", userEmail);

        // Obtenir la référence à Firebase Realtime Database
        FirebaseDatabase.getInstance("https://app-database.example/")
                .getReference("tasks")
                .orderByChild("date")
                .equalTo(formattedDate)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Map pour regrouper les tâches par site
                        Map<String, Map<String, CarCleaningAssignment>> groupedTasks = new HashMap<>();
                        List<CarCleaningAssignment> allTasks = new ArrayList<>();

                        // ID de l'administrateur
                        String adminId = Settings.adminId;

                        // Parcourir les résultats
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // Children without a site or an id are skipped because both are used
                            // as map keys below.
                            CarCleaningAssignment task = snapshot.getValue(CarCleaningAssignment.class);

                            // Vérifier si le site et l'ID ne sont pas null
                            if (task != null && task.getSite() != null && task.getId() != null) {
                                // Appliquer les conditions pour le filtrage
                                // Vérifiez si l'utilisateur est administrateur ou qu'il a attribué la tâche

                                if (Objects.equals(task.getAgentEmail(), userEmail) || Objects.equals(userEmail, adminId)) {
                                    // Ajouter la tâche dans la map imbriquée
                                    Map<String, CarCleaningAssignment> siteTasks = groupedTasks.get(task.getSite());
                                    // The inner map is keyed by task id, so two children with the
                                    // same id on one site keep only the later one.
                                    if (siteTasks == null) {
                                        siteTasks = new HashMap<>();
                                        groupedTasks.put(task.getSite(), siteTasks);
                                    }
                                    siteTasks.put(task.getId(), task);
                                }
                            }
                        }

                        // Éliminer les doublons en utilisant la clé "site"
                        Map<String, CarCleaningAssignment> uniqueSiteTasks = new HashMap<>();
                        // Keeps one task per site. For example, tasks 1 and 2 on site S1 and task
                        // 3 on site S2 give two entries. Which S1 task survives follows HashMap
                        // iteration order, not the order the database returned.
                        for (Map<String, CarCleaningAssignment> siteTaskMap : groupedTasks.values()) {
                            Log.d("group task", siteTaskMap.toString());
                            for (CarCleaningAssignment uniqueTask : siteTaskMap.values()) {
                                if (!uniqueSiteTasks.containsKey(uniqueTask.getSite())) {
                                    uniqueSiteTasks.put(uniqueTask.getSite(), uniqueTask); // Garder uniquement la première occurrence
                                }
                            }
                        }

                        // Ajouter les tâches uniques à la liste finale
                        allTasks.addAll(uniqueSiteTasks.values());
                        Log.d("unique task", allTasks.toString());

                        // Replaces the adapter's rows with the new day's result, then hides the
                        // progress bar.
                        siteListAdapter.updateTasks(allTasks);
                        loadingProgressBar.setVisibility(View.GONE);

                        // Afficher un message si aucune tâche
                        if (allTasks.isEmpty()) {
                            Toast.makeText(MainActivity.this, "Aucune prestation", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // On failure the adapter keeps the previous day's tasks, and no message is
                        // shown.
                        Log.e("FIREBASE", "Query cancelled: " + databaseError.getMessage());
                    }
                });

    }


    private void fetchDataAndUpdateList() {
        // Reads users/<uid>/cleaners once. fetchTasks is called only from the success path, so a
        // cancelled read never attaches the tasks listener.
        database.child("cleaners").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                cleanerList.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Cleaner cleaner = dataSnapshot.getValue(Cleaner.class);
                    if (cleaner != null) {
                        cleanerList.add(cleaner);
                    }
                }
                // Après avoir récupéré les nettoyeurs, on peut récupérer les tâches
                fetchTasks();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }

    private void fetchTasks() {
        // Unlike the other reads, this listener stays attached and fires on every change under
        // users/<uid>/tasks, rebuilding the whole taskList each time.
        tasksListener = database.child("tasks").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                taskList.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    CarCleaningAssignment task = snapshot.getValue(CarCleaningAssignment.class);
                    if (task != null) {
                        taskList.add(task);
                    }
                }
                // Mise à jour de l'affichage avec la nouvelle liste de tâches
                CustomCarTaskAdapter adapter = new CustomCarTaskAdapter(MainActivity.this, taskList, cleanerList);
                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });
    }


    @Override
    protected void onDestroy() {
        // The removal goes through database, which onCreate left pointing at users/<uid>, the same
        // reference the listener was added to.
        super.onDestroy();
        // The tasks listener holds this screen: it stops with it.
        if (tasksListener != null) database.child("tasks").removeEventListener(tasksListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item starts its screen on top of this one. The dashboard item opens a new
        // MainActivity instance, which runs every query again. Logout signs out, opens the login
        // screen and finishes this activity.
        int id = item.getItemId();

        if (id == R.id.menu_dashboard) {
            startActivity(new Intent(this, MainActivity.class));
            return true;
        } else if (id == R.id.menu_agents) {
            startActivity(new Intent(this, AgentsActivity.class));
            return true;
        } else if (id == R.id.menu_car_cleaning) {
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
            // Déconnexion de l'utilisateur
            mAuth.signOut();
            startActivity(new Intent(this, LoginActivity.class));
            finish(); // Ferme l'activité actuelle
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
