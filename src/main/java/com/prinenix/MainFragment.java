package com.prinenix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Home screen: greets the signed-in cleaner, shows a calendar, and lists one task per site for the
 * chosen day in a horizontal RecyclerView. The floating button opens the task form.
 */
public class MainFragment extends Fragment {

    TextView name;
    ProgressBar loadingProgressBar;
    TextView numberTasksTextview;
    FloatingActionButton fab;
    RecyclerView recyclerView;
    private View rootView;
    String formattedDate; // Variable pour stocker la date formatée
    // Variables
    ListView listView;
    DatabaseReference database;
    FirebaseAuth mAuth;



    SharedPreferences sharedPreferences;
    String emailUser;
    String admin;


    TextView sitesList ;
    SiteListAdapter siteListAdapter;



    List<Cleaner> cleanerList = new ArrayList<>(); // Assurez-vous que cette liste est remplie avant l'utilisation
    List<CarCleaningAssignment> taskList = new ArrayList<>(); // Liste pour stocker les tâches
    DatabaseReference databaseSite;
    List<CarCleaningAssignment> uniqueTasks;
    // The listeners this view holds, removed before each new one and at onDestroyView.
    DatabaseReference tasksReference;
    ChildEventListener tasksListener;
    Query dateQuery;
    ValueEventListener dateListener;

    Gson gson;


    /**
     * onResume runs after onViewCreated, so siteListAdapter already exists when loadData's
     * callbacks write to it.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // Indique que ce fragment a son propre menu d'options

        admin = Settings.adminId;
        mAuth = FirebaseAuth.getInstance();
        // With nobody signed in, the login screen is started and the host activity finished.
        // Returning early keeps the uid and email reads below off a null user.
        if (mAuth.getCurrentUser() == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);

            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        String userId = mAuth.getCurrentUser().getUid();
        emailUser = mAuth.getCurrentUser().getEmail();
        Log.d("Firebase", "User Name: " + emailUser);
        Log.d("userId", userId);
    }

    /**
     * Mirrors child adds, changes and removals under "tasks/tasks" into taskList, and reloads the
     * chosen day's list into siteListAdapter after each event. A new call replaces the previous
     * listener, whose children the new one replays.
     */
    private void loadData() {
        FirebaseDatabase database = FirebaseDatabase.getInstance("https://app-rtdb.firebasedatabase.example/");
        tasksReference = database.getReference("tasks").child("tasks");
        if (tasksListener != null) tasksReference.removeEventListener(tasksListener);
        taskList.clear();
        // Utilisation de ChildEventListener pour écouter les modifications
        tasksListener = tasksReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                CarCleaningAssignment task = snapshot.getValue(CarCleaningAssignment.class);
                if (task != null) {
                    taskList.add(task);
                    fetchTasksForDate(formattedDate);
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                CarCleaningAssignment updatedTask = snapshot.getValue(CarCleaningAssignment.class);
                if (updatedTask != null) {
                    // Recherchez la tâche dans la liste et mettez-la à jour
                    for (int i = 0; i < taskList.size(); i++) {
                        // Only the first entry with that id is replaced.
                        if (Objects.equals(taskList.get(i).getId(), updatedTask.getId())) {
                            taskList.set(i, updatedTask);
                            break;
                        }
                    }
                    fetchTasksForDate(formattedDate);
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                // Gérer la suppression d'une tâche
                CarCleaningAssignment removedTask = snapshot.getValue(CarCleaningAssignment.class);
                if (removedTask != null) {
                    // Supprimez la tâche de la liste
                    for (int i = 0; i < taskList.size(); i++) {
                        if (Objects.equals(taskList.get(i).getId(), removedTask.getId())) {
                            // The break stops after the first match, which also avoids walking
                            // indexes that shifted after remove.
                            taskList.remove(i);
                            break;
                        }
                    }
                    fetchTasksForDate(formattedDate);
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // Gérer le déplacement d'une tâche si nécessaire
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Gérer les erreurs
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept so the setup helpers can find views. It is cleared in onDestroyView.
        rootView = inflater.inflate(R.layout.activity_main, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nobody signed in: onCreate has sent the user to the login screen, nothing to show.
        if (mAuth.getCurrentUser() == null) return;

        // Views must be bound before setupFirebase writes the greeting into name. setupCalendar
        // starts its query before setupRecyclerView creates siteListAdapter; Firebase delivers
        // results later on the main thread, so the adapter exists by then.
        initializeViews();
        setupFirebase();

        setupFAB();

        setupCalendar();
        setupRecyclerView();
        loadData();

    }

    private void initializeViews() {
        name = rootView.findViewById(R.id.helloUser);

        numberTasksTextview = rootView.findViewById(R.id.numberTasksTextview);
        fab = rootView.findViewById(R.id.fab_add);
        recyclerView = rootView.findViewById(R.id.taskListView);
        loadingProgressBar = rootView.findViewById(R.id.loadingProgressBar);

        Log.d("FAB_DEBUG", "FAB object: " + fab);
    }

    private void setupFirebase() {
        // keepSynced keeps these nodes in the local cache so they can be read offline.
        databaseSite = FirebaseDatabase.getInstance("https://app-rtdb.firebasedatabase.example/")
                .getReference("sites");

// Activer la persistance hors ligne pour cette référence
        databaseSite.keepSynced(true);





        database = FirebaseDatabase.getInstance("https://app-rtdb.firebasedatabase.example/")
                .getReference("cleaner");
        database.keepSynced(true);

        // Every matching cleaner record rewrites the greeting, so if several share the email, the
        // last one wins.
        database.orderByChild("email").equalTo(emailUser).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        Cleaner cleaner = ds.getValue(Cleaner.class);
                        if (cleaner != null) {
                            // Utiliser getActivity() pour accéder à la couleur
                            if (getActivity() != null) {
                                // Affichage du nom et du rôle du cleaner dans les logs
                                Log.d("Cleaner Info", "Name: " + cleaner.getName() + ", Role: " + cleaner.getRole());

                                name.setText("Bonjour " + capitalizeFirstLetter(cleaner.getName())); // Affichage du nom

                                name.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple_mivia));
                                name.setTextSize(30);
                            }

                        }
                    }
                } else {
                    Log.d("Firebase", "Name not found for user");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("Firebase", "Error: " + error.getMessage());
            }
        });

        String userId = mAuth.getCurrentUser().getUid();
        // Référence à la base de données Firebase de l'utilisateur connecté
        database = FirebaseDatabase.getInstance().getReference().child("users").child(userId);
        database.keepSynced(true);

    }

    private void setupFAB() {
        fab.setOnClickListener(view -> {
            Toast.makeText(getActivity(), "FAB clicked", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), TaskFormActivity.class);
            startActivity(intent);
        });
    }

    private void setupCalendar() {
        CalendarView calendarView = rootView.findViewById(R.id.calendarView);

        // Charger les tâches pour la date du jour
        Calendar today = Calendar.getInstance();
        // The key is day-month-year with no zero padding on day or month, and the year padded to
        // four digits. Day 7 of month index 0 gives "7-1-" plus the year. It must equal a task's
        // "date" field exactly, because fetchTasksForDate uses equalTo. Calendar.MONTH is
        // zero-based, hence the +1.
        formattedDate = String.format(
                Locale.getDefault(),
                "%d-%d-%04d",
                today.get(Calendar.DAY_OF_MONTH),
                today.get(Calendar.MONTH) + 1,
                today.get(Calendar.YEAR)
        );
        fetchTasksForDate(formattedDate);

        // Ajouter un écouteur pour les changements de date
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months are zero-based too. The same format keeps both paths
                // producing the same key.
                formattedDate = String.format(Locale.getDefault(), "%d-%d-%04d",
                        dayOfMonth, month + 1, year);
                fetchTasksForDate(formattedDate);
            }
        });
    }

    private void setupRecyclerView() {
        // Configuration RecyclerView
        // Configurer le layout manager horizontal
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL,
                false));

        recyclerView.setNestedScrollingEnabled(true); // Activer le scrolling imbriqué
        recyclerView.setHasFixedSize(false);

        loadingProgressBar.setVisibility(View.GONE);

        // Initialisation avec une liste vide et l'email de l'utilisateur
        List<CarCleaningAssignment> tasks = new ArrayList<>();
        // Starts with an empty list. Query results replace its contents through updateTasks.
        siteListAdapter = new SiteListAdapter(
                recyclerView.getContext(),
                tasks,
                emailUser
        );
        recyclerView.setAdapter(siteListAdapter);
        Log.d("email agent", emailUser);
    }

    /**
     * Returns false when the fragment is detached. Only used to choose the empty-result message.
     */
    private boolean isNetworkAvailable() {
        if (getActivity() == null) return false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Null and "" come back unchanged. The rest is lowercased with the default locale, so "jEAN"
     * gives "Jean".
     */
    public static String capitalizeFirstLetter(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        // Première lettre en majuscule, le reste en minuscules
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }

   /**
    * Uses the same date format as setupCalendar. keepSynced lets the query answer from cache when
    * offline.
    */
   private void fetchTasksForDate(String formattedDate) {
    String emailUser = mAuth.getCurrentUser().getEmail();
    Log.d("email ds fetchTask", emailUser);

    FirebaseDatabase database = FirebaseDatabase.getInstance("https://app-rtdb.firebasedatabase.example/");
    DatabaseReference tasksRef = database.getReference("tasks");
    tasksRef.keepSynced(true);

    // Only the chosen day's query listens: the previous day's listener goes first.
    if (dateListener != null) dateQuery.removeEventListener(dateListener);
    dateQuery = tasksRef.orderByChild("date")
            .equalTo(formattedDate);
    dateListener = dateQuery.addValueEventListener(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            Map<String, Map<String, CarCleaningAssignment>> tasksGroupedBySite = new HashMap<>();
            List<CarCleaningAssignment> filteredTasks = new ArrayList<>();
            String adminId = Settings.adminId;

            // 1. Grouper toutes les tâches par site et ID
            for (DataSnapshot child : snapshot.getChildren()) {
                CarCleaningAssignment task = child.getValue(CarCleaningAssignment.class);

                // Vérifier que toutes les propriétés essentielles sont non nulles
                if (task != null && task.getSite() != null && task.getId() != null) {
                    // Filtre par email agent ou admin
                    if (Objects.equals(task.getAgentEmail(), emailUser) || Objects.equals(emailUser, adminId)) {
                        // Créer le groupe si nécessaire
                        Map<String, CarCleaningAssignment> tasksBySite = tasksGroupedBySite.get(task.getSite());
                        if (tasksBySite == null) {
                            tasksBySite = new HashMap<>();
                            tasksGroupedBySite.put(task.getSite(), tasksBySite);
                        }

                        // Ajouter la tâche au groupe (ou la remplacer si ID identique existe déjà)
                        tasksBySite.put(task.getId(), task);
                    }
                }
            }

            // 2. Sélectionner une tâche représentative par site
            Map<String, CarCleaningAssignment> uniqueTasksBySite = new HashMap<>();

            // Each inner map holds one site, so only one task per site survives. HashMap iteration
            // order is undefined, so neither the kept task nor the order of sites follows database
            // order.
            for (Map<String, CarCleaningAssignment> sameSiteTasks : tasksGroupedBySite.values()) {
                Log.d("group task", sameSiteTasks.toString());
                for (CarCleaningAssignment task : sameSiteTasks.values()) {
                    // Prendre la première tâche trouvée pour ce site comme représentative
                    if (!uniqueTasksBySite.containsKey(task.getSite())) {
                        uniqueTasksBySite.put(task.getSite(), task);
                    }
                }
            }

            // 3. Convertir en liste pour l'adapter
            filteredTasks = new ArrayList<>(uniqueTasksBySite.values());
            for (CarCleaningAssignment taskSite : filteredTasks) {
                Log.d("unique task", taskSite.getSite());
            }
            // 4. Mise à jour de l'UI
            siteListAdapter.updateTasks(filteredTasks);
            loadingProgressBar.setVisibility(View.GONE);
            // 5. Gestion de l'état vide
            if (filteredTasks.isEmpty()) {
                String message = isNetworkAvailable()
                        ? "Aucune prestation pour cette date"
                        : "Aucune prestation disponible hors ligne (connectez-vous d'abord pour synchroniser)";
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            Log.e("FIREBASE", "Query cancelled: " + error.getMessage());
        }
    });
}

    /**
     * cleanerList is filled and cleared first, so a repeat call does not duplicate it. fetchTasks
     * runs only afterwards because its adapter takes cleanerList.
     */
    private void fetchDataAndUpdateList() {
        // Récupérer la liste des cleaners
        database.child("cleaners").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                cleanerList.clear(); // Vider la liste pour éviter les doublons
                for (DataSnapshot cleanerSnapshot : snapshot.getChildren()) {
                    Cleaner cleaner = cleanerSnapshot.getValue(Cleaner.class);
                    if (cleaner != null) {
                        cleanerList.add(cleaner);
                    }
                }
                fetchTasks(); // Appeler fetchTasks après avoir récupéré les cleaners
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    private void fetchTasks() {
        database.child("tasks").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The value listener delivers the full node each time, so the list is rebuilt
                // rather than appended to.
                taskList.clear(); // Vider la liste pour éviter les doublons
                for (DataSnapshot taskSnapshot : snapshot.getChildren()) {
                    CarCleaningAssignment task = taskSnapshot.getValue(CarCleaningAssignment.class);
                    if (task != null) {
                        taskList.add(task);
                    }
                }
                // Mettre à jour l'adaptateur
                if (getActivity() != null) { // Vérifiez si l'activité est toujours active
                    CustomCarTaskAdapter adapter = new CustomCarTaskAdapter(getActivity(), taskList, cleanerList);
                    if (listView != null) { // Vérifiez si listView est toujours valide
                        listView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners write into this view's adapter: they stop with the view.
        if (tasksListener != null) tasksReference.removeEventListener(tasksListener);
        if (dateListener != null) dateQuery.removeEventListener(dateListener);
        // Libérer la référence à la vue racine
        rootView = null;
    }
}
