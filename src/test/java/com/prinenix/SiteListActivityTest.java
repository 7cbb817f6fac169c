/*
 * Robolectric tests for SiteListActivity, opened with the extras "site" set to "Gare" and "date"
 * set to a day. Each test seeds FormsTestData with a signed-in user and four tasks through
 * given(), builds the screen through open(), and calls idle() before reading the RecyclerView. The
 * tests check which tasks an agent and the admin see, the broadcast that updates a row while the
 * screen is open, and the pending offline edits applied when the screen resumes. They also cover
 * the cached list shown when offline, a reload when the network returns, and the removal of
 * network callbacks on destroy.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.AGENT;
import static com.prinenix.FormsTestData.OTHER;
import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.prefs;
import static com.prinenix.FormsTestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SiteListActivityTest {

    /**
     * Seeds four tasks. Only t1 matches AGENT, Gare and 5-3-2025; t2 differs by owner, t3 by site
     * and t4 by date. So on 5-3-2025 the agent sees one row and the admin sees two (t1 and t2).
     */
    private static void given(String user) {
        FormsTestData.reset(user);
        FormsTestData.task("t1", "Gare", "5-3-2025", AGENT);
        FormsTestData.task("t2", "Gare", "5-3-2025", OTHER);
        FormsTestData.task("t3", "Port", "5-3-2025", AGENT);
        FormsTestData.task("t4", "Gare", "6-3-2025", AGENT);
    }

    private static ActivityController<SiteListActivity> open() {
        return open("5-3-2025");
    }

    /**
     * setup() runs the activity through create, start and resume. idle() then lets the
     * asynchronous load finish, so assertions read a filled adapter.
     */
    private static ActivityController<SiteListActivity> open(String date) {
        ActivityController<SiteListActivity> controller = Robolectric.buildActivity(SiteListActivity.class,
                new Intent().putExtra("site", "Gare").putExtra("date", date)).setup();
        idle();
        return controller;
    }

    private static RecyclerView list(ActivityController<SiteListActivity> controller) {
        return controller.get().findViewById(R.id.recycler_view_assignments);
    }

    /**
     * Reads only row 0, so callers first check that the adapter has exactly one item.
     */
    private static String status(RecyclerView list) {
        return ((TextView) row(list, 0).findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void agentSeesOwnTasksOfSiteAndDateFollowingUpdatesAndCache() {
        given(AGENT);
        ActivityController<SiteListActivity> controller = open();
        RecyclerView list = list(controller);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Statut : En attente", status(list));

        // The broadcast names the task, the field and its new value. The open screen changes the
        // row's status without a reload.
        Intent update = new Intent("com.prinenix.ASSIGNMENT_UPDATED")
                .putExtra("assignmentId", "t1").putExtra("field", "state").putExtra("value", "En cours");
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(update);
        idle();
        assertEquals("Statut : En cours", status(list));

        // Each queued edit has the form id:value:timestamp, and the comment is percent-encoded.
        // commit() writes synchronously, so the pause-resume cycle below already finds both
        // entries.
        prefs("OfflineUpdates").edit()
                .putString("pending_status_updates", "t1:Terminé:1700000000000")
                .putString("pending_comment_updates", "t1:Portail%20ferm%C3%A9:1700000000000").commit();
        controller.pause().resume();
        idle();
        assertEquals("Statut : Terminé", status(list));

        // Offline, a new screen reads no database: it shows the cached list, pending changes applied.
        FormsTestData.setOnline(false);
        // A second screen built while offline still shows one row with the queued status. That row
        // can only come from the preference cache.
        RecyclerView cached = list(open());
        assertEquals(1, cached.getAdapter().getItemCount());
        assertEquals("Statut : Terminé", status(cached));
        String json = prefs("AssignmentsCache")
                .getString("cached_assignments_5-3-2025_Gare", "");
        // The cached JSON for date 5-3-2025 and site Gare holds the decoded comment, so the queued
        // comment was applied to the cache as well.
        assertTrue(json, json.contains("Portail fermé"));
    }

    @Test
    public void adminSeesEveryTaskOfSiteAndDate() {
        given(Settings.adminId);
        assertEquals(2, list(open()).getAdapter().getItemCount());
    }

    @Test
    public void aDayWithoutTasksHidesTheSpinner() {
        given(AGENT);
        assertEquals(View.GONE, open("7-3-2025").get().findViewById(R.id.loadingProgressBar).getVisibility());
    }

    /**
     * Opened offline, the list starts empty. networkReturns() must trigger the load of t1 into the
     * same screen.
     */
    @Test
    public void openedOfflineItLoadsTheDayWhenTheNetworkReturns() {
        given(AGENT);
        FormsTestData.setOnline(false);
        ActivityController<SiteListActivity> controller = open();
        assertEquals(0, list(controller).getAdapter().getItemCount());

        FormsTestData.networkReturns();
        assertEquals(1, list(controller).getAdapter().getItemCount());
    }

    /**
     * The callback count taken before open() must be restored after destroy(). After that, adding
     * t5 to the data leaves the dead screen's list at one row, so no listener still feeds it.
     */
    @Test
    public void aClosedScreenStopsListening() {
        given(AGENT);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        int callbacks = shadowOf(cm).getNetworkCallbacks().size();
        ActivityController<SiteListActivity> controller = open();
        controller.pause().stop().destroy();
        assertEquals(callbacks, shadowOf(cm).getNetworkCallbacks().size());

        FormsTestData.task("t5", "Gare", "5-3-2025", AGENT);
        assertEquals(1, list(controller).getAdapter().getItemCount());
    }
}
