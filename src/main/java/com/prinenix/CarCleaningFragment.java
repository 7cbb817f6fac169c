/*
 * Shows the car-cleaning assignments stored under the "tasks" node of the Firebase Realtime
 * Database, reading them once when the view is created. An agent sees only tasks whose agentEmail
 * equals their sign-in email, the admin sees every task, and a fragment built by newInstance with
 * a date shows only tasks on that date. onCreate captures the user's email, the admin id and the
 * date argument before onViewCreated runs the setup steps and loadData. loadData fills the same
 * list the adapter was given, then notifies it. Only the admin gets the options menu, which
 * navigates to other screens or signs out.
 */
package com.prinenix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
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

public class CarCleaningFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar loadingProgressBar;
    private CarCleaningAdapter adapter;
    private List<CarCleaningAssignment> assignmentList;
    private DatabaseReference databaseTasks;
    private DatabaseReference databaseCleaners;
    private FirebaseAuth mAuth;
    /**
     * Stays null when nobody is signed in at onCreate; isAdmin then returns false.
     */
    private String emailUser; // email utilisateur connecté
    /**
     * Copied once from Settings.adminId in onCreate and compared against emailUser in isAdmin.
     */
    private String admin;
    private FloatingActionButton fab;

    private View rootView; // référence à la vue

    /**
     * Null unless the fragment was built by newInstance with a non-null date; null means no date
     * filter in loadData.
     */
    private String targetDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment never receives onCreateOptionsMenu, so the admin menu
        // would not appear.
        setHasOptionsMenu(true);
        mAuth = FirebaseAuth.getInstance();
        admin= Settings.adminId;
        if (mAuth.getCurrentUser() != null) {
            emailUser = mAuth.getCurrentUser().getEmail();

        }
        if (getArguments() != null) {
            // Read in onCreate, so the date filter is known before loadData runs from
            // onViewCreated.
            targetDate = getArguments().getString("date"); // null si absent
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_car_cleaning, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: loadData uses databaseTasks from setupFirebase, and its callback uses
        // assignmentList and adapter from setupRecyclerView.
        initializeViews();
        setupFirebase();
        setupRecyclerView();
        loadData();
    }

    private void initializeViews() {
        fab = rootView.findViewById(R.id.fab_add);
        recyclerView = rootView.findViewById(R.id.recycler_view_assignments);
        loadingProgressBar = rootView.findViewById(R.id.loadingProgressBar);

        Log.d("FAB_DEBUG", "FAB object: " + fab);
        setupFAB();
    }

    private void setupFAB() {
        // getActivity() is null once the fragment is detached, and an Intent needs that context,
        // so the click is then ignored.
        fab.setOnClickListener(v -> {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), TaskFormActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * databaseTasks is the reference loadData queries.
     */
    private void setupFirebase() {
        // URL de la base Firebase
        databaseTasks = FirebaseDatabase.getInstance("https://app-database.example/")
                .getReference()
                .child("tasks");
        // Référence pour les nettoyeurs
        databaseCleaners = FirebaseDatabase.getInstance("https://app-database.example/")
                .getReference()
                .child("cleaner");


        Log.d("db : ",databaseTasks.toString());
        Log.d("user auth : ", String.valueOf(emailUser));

    }

    private void setupRecyclerView() {
        // This list instance is shared with the adapter; loadData clears and refills it in place,
        // so replacing it with a new list would leave the adapter showing stale rows.
        assignmentList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CarCleaningAdapter(assignmentList, emailUser);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A single-value read: the list does not refresh when tasks change, and loadData is called
     * only from onViewCreated.
     */
    private void loadData() {
        // Récupération des tâches: an agent's own tasks only, every task for the admin
        Query tasks = isAdmin() ? databaseTasks : databaseTasks.orderByChild("agentEmail").equalTo(emailUser);
        tasks.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                    String adminEmail = Settings.adminId;
                    // Clearing first keeps rows from being duplicated if the view is recreated and
                    // loadData runs again.
                    assignmentList.clear();
                    loadingProgressBar.setVisibility(View.VISIBLE);

                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                        CarCleaningAssignment assignment = postSnapshot.getValue(CarCleaningAssignment.class);

                        // A child that maps to null is skipped rather than added as an empty row.
                        if (assignment == null) continue;

                        Log.d("DEBUG_EMAIL", "Task email: " + assignment.getAgentEmail() + ", Current user: " + emailUser);

                        // Plain string equality, so the emails must match exactly, including case.
                        // A list made for a date (newInstance) shows that day's tasks only.
                        if ((Objects.equals(emailUser, adminEmail) || Objects.equals(assignment.getAgentEmail(), emailUser))
                                && (targetDate == null || targetDate.equals(assignment.getDate()))) {
                            Log.d("ContentValues", "Fetched cleaner: " + assignment.getCarImmatriculation());
                            assignmentList.add(assignment);
                        }
                    }

                    // The whole list may have changed, so every row is rebound rather than
                    // notifying single positions.
                    adapter.notifyDataSetChanged();

                    // The callback can arrive after the fragment has been detached, when
                    // getActivity() is null and no Toast can be shown.
                    if (assignmentList.isEmpty() && getActivity() != null) {
                        Toast.makeText(getActivity(), "Aucune Prestation", Toast.LENGTH_LONG).show();
                    }

                    loadingProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("ContentValues", "Error fetching cleaners: " + error.getMessage());
                // Vérifier si le contexte est toujours valide avant d'afficher un Toast
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Récupération des agents impossible : " + error.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Hides the progress bar whether or not the Toast could be shown.
                loadingProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Ajouter le menu principal si l'utilisateur est admin
        if (isAdmin()){
            inflater.inflate(R.menu.main_menu, menu);
        }
    }

    /**
     * Returns false if either value is null; otherwise it is an exact, case-sensitive string
     * match.
     */
    private boolean isAdmin(){
        if(emailUser != null && admin != null){
            return Objects.equals(emailUser, admin);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Each recognised item returns true to mark the selection as handled.
        if (id == R.id.menu_dashboard) {
            // Navigation vers le tableau de bord (MainFragment)
            if (getActivity() instanceof MainContainerActivity) {
                ((MainContainerActivity) getActivity()).navigateTo(new MainFragment(), false);
            }
            // Returns true even when the host is not a MainContainerActivity and nothing happens.
            return true;
        }
        else if (id == R.id.menu_agents) {
            // Naviguer vers AgentsActivity
            Intent agentsIntent = new Intent(getActivity(), AgentsActivity.class);
            startActivity(agentsIntent);
            return true;
        }
        else if (id == R.id.menu_car_cleaning) {
            // On est déjà sur la page des prestations donc ne rien faire
            return true;
        }
        else if( id == R.id.add_site){
            Intent addsiteIntent = new Intent(getActivity(), SiteRegisterActivity.class);
            startActivity(addsiteIntent);
            return true;
        }
        else if (id == R.id.action_add_task) {
            // Naviguer vers TaskFormActivity pour créer une nouvelle tâche
            Intent addTaskIntent = new Intent(getActivity(), TaskFormActivity.class);
            startActivity(addTaskIntent);
            return true;
        }
        else if (id == R.id.informations) {
            // Navigate to Information
            startActivity(new Intent(getActivity(), InformationActivity.class));
            return true;
        }
        else if (id == R.id.menu_sites) {
            // Navigate to sites
            Intent sitesIntent = new Intent(getActivity(), SiteActivity.class);
            startActivity(sitesIntent);
            return true;
        }
        else if (id == R.id.menu_logout) {
            // Déconnexion
            if (mAuth != null) {
                // Signs out before opening LoginActivity, and finishing the host activity keeps
                // the back button from returning to this screen.
                mAuth.signOut();
            }
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().finish();
            }
            return true;
        }

        // Items this fragment does not recognise are passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Storing the date in the arguments Bundle lets it be read back in onCreate, including when
     * the fragment is recreated; a null date disables the date filter.
     */
    public static CarCleaningFragment newInstance(String requiredDateStr) {
        CarCleaningFragment fragment = new CarCleaningFragment();
        Bundle args = new Bundle();
        args.putString("date", requiredDateStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference once the view is destroyed.
        rootView = null;
    }
}
