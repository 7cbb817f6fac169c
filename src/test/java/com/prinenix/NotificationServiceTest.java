/*
 * Checks which notifications NotificationService posts as tasks are added and change state, for an
 * agent and for the admin. A task "old", created before the service starts, is seeded in setUp.
 * The service is only created, and idle() lets its database listeners attach. Each task added or
 * changed afterwards is followed by a short sleep, because notification ids come from the clock
 * and two ids taken in the same millisecond would collide, leaving one notification.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.AGENT;
import static com.prinenix.FormsTestData.OTHER;
import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.today;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.FirebaseDatabase;
import com.prinenix.services.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        FormsTestData.reset(null);
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // Created with createdAt 1000 and today's date, so it is an existing task when the service
        // starts and only its state changes are meant to notify.
        FormsTestData.task("old", "Gare", today(), AGENT);
    }

    private static void start() {
        // create() alone attaches the service, as a started service would be once created.
        Robolectric.buildService(NotificationService.class).create();
        idle();
    }

    /** A task created now; notifications get their id from the clock, so each waits its turn. */
    private static void newTask(String id, String site, String agentEmail) throws InterruptedException {
        FormsTestData.task(id, site, today(), agentEmail, System.currentTimeMillis());
        Thread.sleep(5);
    }

    private static void changeState(String id, String state) throws InterruptedException {
        FirebaseDatabase.getInstance().getReference("tasks").child(id).child("state").setValue(state);
        idle();
        // Sleeps like newTask, so a state notification gets its own clock-based id.
        Thread.sleep(5);
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void theAgentIsNotifiedOfHisNewTasksOnlyAndTheTapOpensTheTask() throws Exception {
        FormsTestData.signIn(AGENT);
        start();
        // The task already present does not notify at start.
        assertEquals(0, notifications.size());

        newTask("t1", "gare du nord", AGENT);
        newTask("t2", "Port", OTHER);
        // t2 belongs to OTHER and the state change of t1 goes to the agent, so neither may add a
        // notification.
        changeState("t1", "En cours");

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        // The site is shown with each word capitalised: "gare du nord" becomes "Gare Du Nord".
        assertEquals("🚗 Nouvelle Prestation : Gare Du Nord", title(posted.get(0)));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(CarCleaningDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("t1", tap.getStringExtra("assignmentId"));
    }

    @Test
    public void theAdminIsNotifiedOfEveryNewTaskAndOfStateChangesButToEnAttente() throws Exception {
        FormsTestData.signIn(Settings.adminId);
        // The admin account is the value of Settings.adminId.
        start();

        newTask("t1", "Gare", AGENT);
        newTask("t2", "Port", OTHER);
        // Each new task notifies the admin, whoever the agent is.
        assertEquals(2, notifications.size());

        changeState("old", "Terminé");
        changeState("old", "En attente");
        List<Notification> posted = notifications.getAllNotifications();
        // Two new tasks plus the change to "Terminé". The change back to "En attente" posts
        // nothing, so 2 + 1 = 3.
        assertEquals(3, posted.size());
        Notification status = null;
        for (Notification n : posted) {
            // The last notification whose title starts this way is kept.
            if (title(n).startsWith("Changement de status")) status = n;
        }
        assertEquals("Changement de status : Terminé| Site : Gare", title(status));
        assertEquals("old", shadowOf(status.contentIntent).getSavedIntent().getStringExtra("assignmentId"));
    }

    @Test
    public void aTaskWithoutAgentEmailIsSkippedAndTheAgentIsStillNotified() throws Exception {
        FormsTestData.signIn(AGENT);
        start();

        // This task has no agentEmail. The service must skip it without failing, so the next task
        // is still notified.
        FormsTestData.put("tasks/t0", Map.of("id", "t0", "site", "Port", "createdAt", System.currentTimeMillis()));
        newTask("t1", "Gare", AGENT);
        assertEquals(1, notifications.size());
    }

    @Test
    public void aDestroyedServiceNoLongerNotifies() throws Exception {
        FormsTestData.signIn(Settings.adminId);
        // The service is created and destroyed before any change, so its listeners must be removed
        // by then.
        Robolectric.buildService(NotificationService.class).create().destroy();
        idle();

        newTask("t1", "Gare", AGENT);
        changeState("old", "Terminé");
        assertEquals(0, notifications.size());
    }
}
