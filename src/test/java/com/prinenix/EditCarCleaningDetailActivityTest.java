/*
 * Tests the task edit screen. given seeds two cleaners and two sites for a chosen signed-in user,
 * and open starts the screen with an optional "assignmentId" and idles until its reads arrive. The
 * admin changes agent, site and plate; saving writes the chosen cleaner's email and name and the
 * chosen site's address while keeping date and state. Saving before the lists load keeps the
 * stored site and agent. Offline, an agent's edit is queued in OfflineUpdates behind a
 * confirmation dialog and written when networkReturns runs.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.AGENT;
import static com.prinenix.FormsTestData.OTHER;
import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.prefs;
import static com.prinenix.FormsTestData.readMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditCarCleaningDetailActivityTest {

    private static void given(String user) {
        FormsTestData.reset(user);
        // The admin test expects Bob at spinner position 0 and Port at site position 1, matching
        // the order seeded here.
        FormsTestData.cleaner("c1", OTHER, "Bob");
        FormsTestData.cleaner("c2", AGENT, "Ann");
        FormsTestData.site("s1", "Gare", "1 place de la Gare", "Conc A");
        FormsTestData.site("s2", "Port", "2 quai du Port", "Conc A");
    }

    private EditCarCleaningDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCarCleaningDetailActivity.class);
        if (id != null) intent.putExtra("assignmentId", id);
        EditCarCleaningDetailActivity edit = Robolectric.buildActivity(EditCarCleaningDetailActivity.class, intent).setup().get();
        idle();
        return edit;
    }

    @Test
    public void adminChangesAgentSiteAndPlateOnline() {
        given(Settings.adminId);
        FormsTestData.task("t1", "Gare", "5-3-2025", AGENT);
        EditCarCleaningDetailActivity edit = open("t1");

        EditText plate = edit.findViewById(R.id.car_immatriculation);
        assertEquals("AB-123-CD", plate.getText().toString());
        assertEquals("05/03/2025", ((EditText) edit.findViewById(R.id.cleaning_date)).getText().toString());
        Spinner cleaners = edit.findViewById(R.id.cleanerSpinner);
        Spinner sites = edit.findViewById(R.id.sitesSpinner);
        // The spinners start on the task's stored agent and site, not on their first items.
        assertEquals(AGENT, ((Cleaner) cleaners.getSelectedItem()).getEmail());
        assertEquals("Gare", ((Site) sites.getSelectedItem()).getName());

        cleaners.setSelection(0);
        sites.setSelection(1);
        idle();
        plate.setText("ZZ-999-ZZ");
        edit.findViewById(R.id.btnSave).performClick();
        idle();

        assertTrue(edit.isFinishing());
        Map<String, Object> task = readMap("tasks/t1");
        assertEquals("ZZ-999-ZZ", task.get("carImmatriculation"));
        assertEquals(OTHER, task.get("agentEmail"));
        assertEquals("Bob", task.get("agentName"));
        assertEquals("Port", task.get("site"));
        assertEquals("2 quai du Port", task.get("address"));
        assertEquals("5-3-2025", task.get("date"));
        // Picking Port brings its address "2 quai du Port" from the site record, while date and
        // state "En attente" are kept.
        assertEquals("En attente", task.get("state"));
    }

    @Test
    public void saveBeforeTheListsHaveLoadedKeepsTheStoredSiteAndAgent() {
        given(Settings.adminId);
        FormsTestData.task("t1", "Gare", "5-3-2025", AGENT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCarCleaningDetailActivity.class)
                .putExtra("assignmentId", "t1");
        // Only create() runs here, so the looper is stepped by hand rather than idled.
        EditCarCleaningDetailActivity edit = Robolectric.buildActivity(EditCarCleaningDetailActivity.class, intent).create().get();
        EditText plate = edit.findViewById(R.id.car_immatriculation);
        // Only until the task's read has filled the form: the site and agent lists are still coming.
        while (plate.getText().length() == 0) shadowOf(Looper.getMainLooper()).runOneTask();

        edit.findViewById(R.id.btnSave).performClick();
        idle();

        Map<String, Object> task = readMap("tasks/t1");
        assertEquals("Gare", task.get("site"));
        // "1 rue de Gare" is the address stored on the task itself and differs from site s1's "1
        // place de la Gare". This shows the save kept the task's own address rather than looking
        // it up from the site list.
        assertEquals("1 rue de Gare", task.get("address"));
        assertEquals(AGENT, task.get("agentEmail"));
    }

    @Test
    public void offlineEditIsQueuedAndWrittenWhenTheNetworkReturns() {
        given(AGENT);
        FormsTestData.task("t1", "Gare", "5-3-2025", AGENT);
        EditCarCleaningDetailActivity edit = open("t1");
        // An agent keeps the stored agent: no choice of cleaner.
        assertEquals(View.GONE, edit.findViewById(R.id.cleanerSpinner).getVisibility());

        FormsTestData.setOnline(false);
        ((EditText) edit.findViewById(R.id.note)).setText("Portail | code 1234");
        edit.findViewById(R.id.btnSave).performClick();
        idle();

        // Offline, nothing is written yet: the task's note is still empty.
        assertEquals("", readMap("tasks/t1").get("note"));
        String queue = prefs("OfflineUpdates").getString("pending_edit_updates", "");
        assertTrue(queue, queue.startsWith("t1|"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(edit.isFinishing());
        // The screen stays open until the dialog's positive button is pressed, and only then
        // finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());

        FormsTestData.networkReturns();

        Map<String, Object> task = readMap("tasks/t1");
        assertEquals("Portail | code 1234", task.get("note"));
        assertEquals(AGENT, task.get("agentEmail"));
        assertEquals("Gare", task.get("site"));
        // After replay the edit queue is kept as an empty string, not removed.
        assertEquals("", prefs("OfflineUpdates").getString("pending_edit_updates", null));
    }

    @Test
    public void missingOrUnknownIdShowsMessageAndFinishes() {
        FormsTestData.reset(AGENT);
        // A null id and an unknown id each finish the screen, each with its own toast.
        assertTrue(open(null).isFinishing());
        assertEquals("Erreur: Données manquantes", ShadowToast.getTextOfLatestToast());
        assertTrue(open("nope").isFinishing());
        assertEquals("Erreur: Prestation non trouvée", ShadowToast.getTextOfLatestToast());
    }
}
