/*
 * Robolectric tests for TaskFormActivity, the admin form that saves a task under "tasks". setUp
 * stores two cleaners (Bob for OTHER first, Ann for AGENT second) and two sites (Gare, then Port).
 * The form fills its spinners from these. One test preselects Port and a date through extras,
 * saves a full task and checks each stored field, then opens the day list of that site and finds
 * the task there. Another saves without extras and finds the defaults shown on the dashboard and
 * in the task list. The last checks which empty inputs block saving.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.AGENT;
import static com.prinenix.FormsTestData.OTHER;
import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.readMap;
import static com.prinenix.FormsTestData.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TaskFormActivityTest {

    @Before
    public void setUp() {
        FormsTestData.reset(Settings.adminId);
        // Spinner order follows these entries: index 0 is Bob (OTHER) and index 1 is Ann (AGENT).
        // The test without extras relies on Bob being the default.
        FormsTestData.cleaner("c1", OTHER, "Bob");
        FormsTestData.cleaner("c2", AGENT, "Ann");
        FormsTestData.site("s1", "Gare", "1 place de la Gare", "Conc A");
        FormsTestData.site("s2", "Port", "2 quai du Port", "Conc A");
    }

    /**
     * idle() lets the form load cleaners and sites into its spinners before a test selects or
     * saves.
     */
    private TaskFormActivity open(Intent intent) {
        TaskFormActivity form = Robolectric.buildActivity(TaskFormActivity.class, intent).setup().get();
        idle();
        return form;
    }

    private static void type(TaskFormActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Opens the form without extras, types a vehicle and its plate, and saves. */
    private TaskFormActivity saveClio() {
        TaskFormActivity form = open(new Intent(RuntimeEnvironment.getApplication(), TaskFormActivity.class));
        type(form, R.id.carModelEditText, "Clio");
        type(form, R.id.carImmatriculationEditText, "AB-123-CD");
        // A new form opens on each call, so it picks up whatever cleaners and sites are stored at
        // that moment.
        form.findViewById(R.id.saveButton).performClick();
        idle();
        return form;
    }

    @Test
    public void savesTaskForPreselectedSiteAndDateThatTheDayListShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskFormActivity.class)
                .putExtra("siteName", "Port").putExtra("date", "5-3-2025");
        TaskFormActivity form = open(intent);
        assertEquals("2 quai du Port", ((TextView) form.findViewById(R.id.address)).getText().toString());
        ((Spinner) form.findViewById(R.id.cleanerSpinner)).setSelection(1);
        idle();
        type(form, R.id.carModelEditText, "Clio");
        type(form, R.id.carImmatriculationEditText, "AB-123-CD");
        type(form, R.id.nameClientEditText, "Durand");
        type(form, R.id.numberClientEditText, "0600000000");
        type(form, R.id.prestationTypeEditText, "Complet");
        type(form, R.id.NoteEditText, "Clés à l'accueil");
        type(form, R.id.latitudeEditText, "43.1");
        type(form, R.id.longitudeEditText, "5.9");
        // The task is stored under a generated key, and its "id" field repeats that key. The state
        // starts as "En attente".
        form.findViewById(R.id.saveButton).performClick();
        idle();

        assertTrue(form.isFinishing());
        Map<String, Object> tasks = readMap("tasks");
        assertEquals(1, tasks.size());
        String key = tasks.keySet().iterator().next();
        Map<String, Object> task = readMap("tasks/" + key);
        assertEquals(key, task.get("id"));
        assertEquals("En attente", task.get("state"));
        assertEquals("5-3-2025", task.get("date"));
        assertEquals("Port", task.get("site"));
        assertEquals("2 quai du Port", task.get("address"));
        assertEquals("Ann", task.get("agentName"));
        assertEquals(AGENT, task.get("agentEmail"));
        assertEquals("Clio", task.get("carName"));
        assertEquals("AB-123-CD", task.get("carImmatriculation"));
        assertEquals("Durand", task.get("nameClient"));
        assertEquals("Clés à l'accueil", task.get("note"));
        assertEquals("43.1", task.get("latitude"));
        // createdAt is epoch milliseconds. The 60-second window only tolerates the test's own run
        // time.
        long createdAt = (Long) task.get("createdAt");
        assertTrue(Math.abs(System.currentTimeMillis() - createdAt) < 60_000);

        // The day's list of that site shows the new task.
        AssignmentOrderByDateActivity day = Robolectric.buildActivity(AssignmentOrderByDateActivity.class,
                new Intent().putExtra("date", "05/03/2025").putExtra("siteName", "Port")).setup().get();
        idle();
        RecyclerView list = day.findViewById(R.id.recycler_view_assignments);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Clio", ((TextView) FormsTestData.row(list, 0).findViewById(R.id.car_name)).getText().toString());
    }

    @Test
    public void withoutExtrasTheDateIsTodayAndTheDashboardAndListShowIt() {
        // Without extras the form takes today's date and the first site and cleaner in spinner
        // order, so Gare and Bob.
        saveClio();

        Map<String, Object> tasks = readMap("tasks");
        @SuppressWarnings("unchecked")
        Map<String, Object> task = (Map<String, Object>) tasks.values().iterator().next();
        assertEquals(today(), task.get("date"));
        assertEquals("Gare", task.get("site"));
        assertEquals("Bob", task.get("agentName"));

        // The dashboard and the task list then show it.
        MainContainerActivity home = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        idle();
        // Forces a measure and layout pass so the RecyclerView creates its child views.
        // getChildAt(0) would return null otherwise.
        FormsTestData.layout(home.getWindow().getDecorView());
        RecyclerView cards = home.findViewById(R.id.taskListView);
        assertEquals("Gare", ((TextView) cards.getChildAt(0).findViewById(R.id.site)).getText().toString());
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_car_cleaning);
        idle();
        RecyclerView list = home.findViewById(R.id.recycler_view_assignments);
        assertEquals("Clio", ((TextView) FormsTestData.row(list, 0).findViewById(R.id.car_name)).getText().toString());
    }

    @Test
    public void emptyVehiclePlateAgentOrSiteIsRefused() {
        TaskFormActivity form = open(new Intent(RuntimeEnvironment.getApplication(), TaskFormActivity.class));
        // With every field empty, only the vehicle error is checked. The vehicle is validated
        // before the plate.
        form.findViewById(R.id.saveButton).performClick();
        assertEquals("Véhicule requis", ((EditText) form.findViewById(R.id.carModelEditText)).getError().toString());

        type(form, R.id.carModelEditText, "Clio");
        // Blank spaces count as empty, so the plate is trimmed before the check.
        type(form, R.id.carImmatriculationEditText, "   ");
        form.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals("Immatriculation requise", ((EditText) form.findViewById(R.id.carImmatriculationEditText)).getError().toString());
        assertFalse(form.isFinishing());
        assertTrue(readMap("tasks").isEmpty());

        // No agent, then no site, to choose: nothing is saved either.
        FormsTestData.put("cleaner", null);
        saveClio();
        assertEquals("Agent requis", ShadowToast.getTextOfLatestToast());

        FormsTestData.cleaner("c1", OTHER, "Bob");
        // The cleaner is stored again, so the site check is the one that fails this time.
        FormsTestData.put("sites", null);
        form = saveClio();
        assertEquals("Site requis", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // None of the refused attempts wrote a task.
        assertTrue(readMap("tasks").isEmpty());
    }
}
