/*
 * Tests the conciergerie list and registration screens with the admin signed in. The list must
 * follow database additions while it is open, open SiteActivity with the tapped row's name, and
 * stop updating once it is closed. The form must refuse a missing phone without writing anything.
 * When complete, it must save under a generated key that also becomes the record's id, then
 * finish.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.readMap;
import static com.prinenix.FormsTestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** ConciergerieListActivity and RegisterConciergerieActivity, which nothing in the app opens. */
@RunWith(RobolectricTestRunner.class)
public class ConciergerieTest {

    @Before
    public void setUp() {
        FormsTestData.reset(Settings.adminId);
    }

    @Test
    public void listFollowsTheDatabaseAndATapOpensItsSites() {
        FormsTestData.put("conciergeries/k1", new Conciergerie("k1", "Conc A", "3 rue Haute", "0400000000"));
        ConciergerieListActivity list = Robolectric.buildActivity(ConciergerieListActivity.class).setup().get();
        idle();
        RecyclerView rows = list.findViewById(R.id.recyclerViewConciergeries);
        assertEquals(1, rows.getAdapter().getItemCount());

        FormsTestData.put("conciergeries/k2", new Conciergerie("k2", "Conc B", "4 rue Basse", "0400000001"));
        // The count rises without reopening the screen or idling, so the list is still listening
        // after its first load.
        assertEquals(2, rows.getAdapter().getItemCount());

        row(rows, 1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SiteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Conc B", next.getStringExtra("conciergerieName"));
    }

    @Test
    public void aClosedListStopsFollowingTheDatabase() {
        FormsTestData.put("conciergeries/k1", new Conciergerie("k1", "Conc A", "3 rue Haute", "0400000000"));
        ActivityController<ConciergerieListActivity> controller = Robolectric.buildActivity(ConciergerieListActivity.class).setup();
        idle();
        RecyclerView rows = controller.get().findViewById(R.id.recyclerViewConciergeries);
        // The screen is left through the dashboard button and then destroyed, so a later addition
        // must not reach the adapter kept here.
        controller.get().findViewById(R.id.btn_dashboard).performClick();
        controller.pause().stop().destroy();

        FormsTestData.put("conciergeries/k2", new Conciergerie("k2", "Conc B", "4 rue Basse", "0400000001"));
        // The count stays at 1 because nothing reaches the adapter once the screen is destroyed.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void registerSavesAConciergerieAndRefusesAnEmptyField() {
        RegisterConciergerieActivity form = Robolectric.buildActivity(RegisterConciergerieActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.editTextConciergerieName)).setText("Conc A");
        ((EditText) form.findViewById(R.id.editTextConciergerieAddress)).setText("3 rue Haute");
        form.findViewById(R.id.buttonRegisterConciergerie).performClick();
        idle();
        // Name and address are filled but the phone is empty. The phone field carries the error,
        // the screen stays open and nothing is written under conciergeries.
        assertEquals("Téléphone requis", ((EditText) form.findViewById(R.id.editTextConciergeriePhone)).getError().toString());
        assertFalse(form.isFinishing());
        assertTrue(readMap("conciergeries").isEmpty());

        ((EditText) form.findViewById(R.id.editTextConciergeriePhone)).setText("0400000000");
        form.findViewById(R.id.buttonRegisterConciergerie).performClick();
        idle();
        assertTrue(form.isFinishing());
        Map<String, Object> saved = readMap("conciergeries");
        // The key is generated, so it is taken from the single saved child and then compared with
        // the record's own "id" field.
        String key = saved.keySet().iterator().next();
        assertEquals(key, readMap("conciergeries/" + key).get("id"));
        assertEquals("0400000000", readMap("conciergeries/" + key).get("phone"));
    }
}
