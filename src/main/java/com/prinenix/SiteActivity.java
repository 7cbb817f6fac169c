/*
 * Lists cleaning tasks grouped by site, then month, then day, optionally narrowed to one
 * conciergerie named in the launching intent. onCreate sets up the views and adapter, then
 * fetchSitesAndTasks reads the "sites" node once and fills two maps: site name to Site, and
 * conciergerie to site names. fetchTasksForSites runs only from that callback, so both maps are
 * filled before tasks are filtered. The kept tasks are bucketed by site, built into a SiteGroup
 * tree by groupTasksBySiteMonthAndDay, and pushed into the SiteGroupAdapter. The dashboard button
 * opens MainContainerActivity and closes this screen.
 */
package com.prinenix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class SiteActivity extends AppCompatActivity {

    private TextView titleTextView;
    private RecyclerView recyclerView;
    private SiteGroupAdapter siteGroupAdapter;
    private List<SiteGroup> siteGroups;
    private FirebaseAuth mAuth;
    /**
     * Conciergerie name from the "conciergerieName" extra. Null or empty means no conciergerie
     * filter, which changes the title and makes task visibility depend on admin status.
     */
    private String conciergerieIntent;

    // Détails des sites, indexés par nom
    private Map<String, Site> siteDetailsMap;

    private Button btnDashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_list);

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null when the key is absent, and the checks below handle that.
            conciergerieIntent = intent.getStringExtra("conciergerieName");
            Log.d("conciergerieIntent", (conciergerieIntent != null) ? conciergerieIntent : "null");
        }

        titleTextView = findViewById(R.id.titleTextView);
        recyclerView = findViewById(R.id.recyclerViewSites);

        btnDashboard = findViewById(R.id.btn_dashboard);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (conciergerieIntent == null || conciergerieIntent.isEmpty()) {
            titleTextView.setText("Tous les sites");
            titleTextView.setVisibility(TextView.VISIBLE);
        } else {
            titleTextView.setText("Sites de " + conciergerieIntent);
            titleTextView.setVisibility(TextView.VISIBLE);
        }

        siteGroups = new ArrayList<>();

        mAuth = FirebaseAuth.getInstance();
        // Expects a signed-in user, whose email is read here and again when tasks are filtered.
        // The adapter receives the same list object as siteGroups, so updateSiteGroups later
        // refills this list in place.
        siteGroupAdapter = new SiteGroupAdapter(this, siteGroups, mAuth.getCurrentUser().getEmail());
        recyclerView.setAdapter(siteGroupAdapter);

        // Starts the two chained one-shot reads. Results arrive asynchronously, so the list stays
        // empty until the tasks callback runs.
        fetchSitesAndTasks();

        btnDashboard.setOnClickListener(v -> {
            Intent mainIntent = new Intent(SiteActivity.this, MainContainerActivity.class);
            startActivity(mainIntent);
            // finish removes this activity, so going back from the dashboard does not return here.
            finish();
        });
    }

    // Noms des sites par conciergerie
    private Map<String, List<String>> siteNamesByConciergerie;

    /**
     * Reads every child of "sites" once and rebuilds both lookup maps from scratch. It skips
     * entries that do not map to a Site or that lack a conciergerie or name. Tasks are requested
     * only after this succeeds; on cancel nothing is loaded and only a toast is shown.
     */
    private void fetchSitesAndTasks() {
        FirebaseDatabase database = FirebaseDatabase.getInstance("https://appdata.example/");
        DatabaseReference sitesRef = database.getReference("sites");

        sitesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                siteNamesByConciergerie = new HashMap<>();
                siteDetailsMap = new HashMap<>(); // Stocker les détails complets

                for (DataSnapshot siteSnap : snapshot.getChildren()) {
                    Site site = siteSnap.getValue(Site.class);
                    if (site != null && site.getConciergerie() != null && site.getName() != null) {
                        String conciergerie = site.getConciergerie();
                        String siteName = site.getName();

                        // Stocker l'objet Site complet avec son adresse
                        siteDetailsMap.put(siteName, site);

                        // computeIfAbsent creates the name list for the first site of each
                        // conciergerie. siteDetailsMap is keyed by name, so two sites with the
                        // same name keep only the later one's details, while the name appears
                        // twice in the conciergerie's list.
                        List<String> names = siteNamesByConciergerie.computeIfAbsent(conciergerie, k -> new ArrayList<>());
                        names.add(siteName);

                        Log.d("FetchSites", "Site: " + siteName +
                                ", Adresse: " + site.getAddress() +
                                ", Conciergerie: " + conciergerie);
                    }
                }

                Log.d("SitesFetched", siteNamesByConciergerie.toString());
                fetchTasksForSites();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("FIREBASE", "Error fetching sites: " + error.getMessage());
                Toast.makeText(SiteActivity.this, "Erreur de chargement des sites", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads all "tasks" once and keeps those that have a site, an id and a date and also pass the
     * visibility filter. It then groups them by site name. Example: with the extra "A" and
     * siteNamesByConciergerie {"A": ["S1"]}, a task on "S1" is kept and one on "S2" is dropped,
     * for any user.
     */
    private void fetchTasksForSites() {
        FirebaseDatabase database = FirebaseDatabase.getInstance("https://appdata.example/");
        DatabaseReference myRef = database.getReference("tasks");

        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Regrouper les tâches par site
                Map<String, List<CarCleaningAssignment>> allTasks = new HashMap<>();

                String adminId = Settings.adminId;
                // Admin means the current user's email equals Settings.adminId. Objects.equals
                // lets a null email compare without throwing.
                boolean isAdmin = Objects.equals(mAuth.getCurrentUser().getEmail(), adminId);

                for (DataSnapshot ds : snapshot.getChildren()) {
                    CarCleaningAssignment task = ds.getValue(CarCleaningAssignment.class);
                    if (task != null && task.getSite() != null && task.getId() != null && task.getDate() != null) {
                        // A non-empty conciergerie extra takes precedence over admin status, so
                        // even the admin then sees only that conciergerie's sites. Without it, a
                        // non-admin gets no tasks at all.
                        boolean includeTask = false;

                        // Si une conciergerie spécifique est passée en intent
                        if (conciergerieIntent != null && !conciergerieIntent.isEmpty()) {
                            // An extra naming a conciergerie with no known sites matches nothing,
                            // so every task is dropped and the empty-result toast appears.
                            if (siteNamesByConciergerie != null && siteNamesByConciergerie.containsKey(conciergerieIntent)) {
                                List<String> sitesForConciergerie = siteNamesByConciergerie.get(conciergerieIntent);
                                if (sitesForConciergerie != null && sitesForConciergerie.contains(task.getSite())) {
                                    includeTask = true;
                                }
                            }
                        }
                        // Si admin : inclure tout
                        else if (isAdmin) {
                            includeTask = true;
                        }

                        if (includeTask) {
                            // Creates each site's bucket on first use. Within a site, tasks keep
                            // their snapshot order.
                            List<CarCleaningAssignment> siteTasks = allTasks.get(task.getSite());
                            if (siteTasks == null) {
                                siteTasks = new ArrayList<>();
                                allTasks.put(task.getSite(), siteTasks);
                            }
                            siteTasks.add(task);
                        }
                    }
                }

                // Grouper les tâches par site -> mois -> jour
                List<SiteGroup> groupedSites = groupTasksBySiteMonthAndDay(allTasks);
                Log.d("GroupedSites", "Nombre de sites: " + groupedSites.size());

                // Replaces the adapter's contents even when the result is empty, so an earlier
                // result is cleared.
                siteGroupAdapter.updateSiteGroups(groupedSites);

                if (groupedSites.isEmpty()) {
                    Toast.makeText(SiteActivity.this, "Aucune prestation trouvée", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("FIREBASE", "Query cancelled: " + error.getMessage());
                Toast.makeText(SiteActivity.this, "Erreur de chargement des prestations", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Méthode pour parser différents formats de date
    private Date parseDate(String dateStr) {
        // Patterns are tried in this order with lenient parsing off, so an impossible date such as
        // 31/02/2024 is rejected rather than rolled over. Example: "05-03-2024" fails the slash
        // patterns on the separator and is parsed by "dd-MM-yyyy". A new formatter is built for
        // each attempt. Returns null when no pattern matches, and callers skip such dates.
        String[] formats = {
                "dd/MM/yyyy",
                "dd-MM-yyyy",
                "dd/M/yyyy",
                "dd-M-yyyy",
                "d/MM/yyyy",
                "d-MM-yyyy",
                "d/M/yyyy",
                "d-M-yyyy"
        };

        for (String format : formats) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.FRENCH);
                sdf.setLenient(false);
                return sdf.parse(dateStr);
            } catch (ParseException ignored) {
                // Essayer le prochain format
            }
        }

        Log.e("ParseDate", "Impossible de parser la date: " + dateStr);
        return null;
    }

    // Grouper les tâches par site, puis par mois, puis par jour
    private List<SiteGroup> groupTasksBySiteMonthAndDay(Map<String, List<CarCleaningAssignment>> allTasks) {
        // Builds one SiteGroup per non-empty site bucket. Dates pass through parseDate into
        // "MM/yyyy" and "dd/MM/yyyy" keys, so differently written forms of one day share a group.
        // For example, "5-3-2024" and "05/03/2024" both give month key "03/2024" and day key
        // "05/03/2024". Months and days end up newest first, and sites are sorted by name.
        List<SiteGroup> result = new ArrayList<>();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.FRENCH);
        SimpleDateFormat monthKeyFormat = new SimpleDateFormat("MM/yyyy", Locale.FRENCH);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.FRENCH);
        SimpleDateFormat dayKeyFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH);

        for (Map.Entry<String, List<CarCleaningAssignment>> entry : allTasks.entrySet()) {
            String siteName = entry.getKey();
            List<CarCleaningAssignment> tasks = entry.getValue();

            if (tasks.isEmpty()) continue;

            // Récupérer l'adresse depuis siteDetailsMap
            String siteAddress = "Adresse non spécifiée"; // Valeur par défaut
            // The address is taken from the Site record first, then from the first task, then from
            // the default text above.
            Site siteDetails = siteDetailsMap.get(siteName);

            if (siteDetails != null && siteDetails.getAddress() != null) {
                siteAddress = siteDetails.getAddress();
            } else if (tasks.get(0).getAddress() != null) {
                // Fallback : utiliser l'adresse de la première prestation si disponible
                siteAddress = tasks.get(0).getAddress();
            }

            Log.d("SiteGrouping", "Site: " + siteName + ", Adresse: " + siteAddress + ", Prestations: " + tasks.size());

            SiteGroup siteGroup = new SiteGroup(siteName, siteAddress);

            // Étape 1 : Grouper par mois/année
            Map<String, Map<String, List<CarCleaningAssignment>>> monthDayMap = new LinkedHashMap<>();

            // The LinkedHashMaps keep months and days in first-seen order; the explicit sorts
            // below set the order shown.
            for (CarCleaningAssignment task : tasks) {
                Date date = parseDate(task.getDate());

                // Tasks with a date no pattern accepts are left out of every group, so a site can
                // show fewer tasks than its bucket held, or no month at all.
                if (date == null) {
                    Log.w("GroupTasks", "Date ignorée: " + task.getDate());
                    continue;
                }

                try {
                    String monthKey = monthKeyFormat.format(date);
                    String dayKey = dayKeyFormat.format(date);

                    if (!monthDayMap.containsKey(monthKey)) {
                        monthDayMap.put(monthKey, new LinkedHashMap<>());
                    }

                    Map<String, List<CarCleaningAssignment>> dayMap = monthDayMap.get(monthKey);
                    if (!dayMap.containsKey(dayKey)) {
                        dayMap.put(dayKey, new ArrayList<>());
                    }

                    dayMap.get(dayKey).add(task);
                } catch (Exception e) {
                    Log.e("GroupError", "Erreur lors du groupage: " + e.getMessage());
                }
            }

            // Étape 2 : Créer les objets MonthGroup
            for (Map.Entry<String, Map<String, List<CarCleaningAssignment>>> monthEntry : monthDayMap.entrySet()) {
                try {
                    String monthKey = monthEntry.getKey();
                    // Parsing "03/2024" gives the first of that month, which formats as "mars
                    // 2024" and is capitalised to "Mars 2024". The numeric key is kept for
                    // sorting.
                    Date firstDay = monthKeyFormat.parse(monthKey);
                    String monthName = monthFormat.format(firstDay);
                    // Capitaliser la première lettre
                    monthName = monthName.substring(0, 1).toUpperCase() + monthName.substring(1);

                    MonthGroup monthGroup = new MonthGroup(monthName, monthKey);

                    // Trier les jours par ordre décroissant (du plus récent au plus ancien)
                    List<String> dayKeys = new ArrayList<>(monthEntry.getValue().keySet());
                    // Day keys are parsed back to dates for comparison, because string order on
                    // "dd/MM/yyyy" would sort by day of month first. Keys that fail to parse
                    // compare as equal.
                    Collections.sort(dayKeys, new Comparator<String>() {
                        @Override
                        public int compare(String d1, String d2) {
                            Date date1 = parseDate(d1);
                            Date date2 = parseDate(d2);
                            if (date1 == null || date2 == null) return 0;
                            return date2.compareTo(date1); // Ordre décroissant
                        }
                    });

                    // Étape 3 : Créer les objets DayGroup
                    for (String dayKey : dayKeys) {
                        Date date = parseDate(dayKey);
                        if (date == null) continue;

                        try {
                            // Example: 05/03/2024 formats as "mardi 05 mars" and becomes "Mardi 05
                            // mars".
                            String dayName = dayFormat.format(date);
                            dayName = dayName.substring(0, 1).toUpperCase() + dayName.substring(1);

                            DayGroup dayGroup = new DayGroup(dayName, dayKey);

                            List<CarCleaningAssignment> dayTasks = monthEntry.getValue().get(dayKey);
                            for (CarCleaningAssignment task : dayTasks) {
                                dayGroup.addTask(task);
                            }

                            monthGroup.addDayGroup(dayGroup);
                        } catch (Exception e) {
                            Log.e("DayParseError", "Erreur: " + e.getMessage());
                        }
                    }

                    siteGroup.addMonthGroup(monthGroup);
                } catch (ParseException e) {
                    Log.e("MonthParseError", "Erreur: " + e.getMessage());
                }
            }

            // Trier les mois par ordre décroissant (du plus récent au plus ancien)
            Collections.sort(siteGroup.getMonthGroups(), new Comparator<MonthGroup>() {
                // The sort works on the list returned by getMonthGroups, which is the SiteGroup's
                // own list, so the new order stays on the group.
                @Override
                public int compare(MonthGroup m1, MonthGroup m2) {
                    // Clés au format MM/yyyy : comparer l'année avant le mois
                    String k1 = m1.getMonthYearKey();
                    String k2 = m2.getMonthYearKey();
                    // Example: "12/2023" becomes "202312" and "03/2024" becomes "202403", and
                    // comparing k2 to k1 puts "03/2024" first. This relies on keys being a
                    // two-digit month, a slash and a four-digit year, as monthKeyFormat produces.
                    return (k2.substring(3) + k2.substring(0, 2)).compareTo(k1.substring(3) + k1.substring(0, 2));
                }
            });

            result.add(siteGroup);
        }

        // Trier les sites par ordre alphabétique
        Collections.sort(result, new Comparator<SiteGroup>() {
            @Override
            public int compare(SiteGroup s1, SiteGroup s2) {
                // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because
                // uppercase letters come first.
                return s1.getSiteName().compareTo(s2.getSiteName());
            }
        });

        return result;
    }
}
