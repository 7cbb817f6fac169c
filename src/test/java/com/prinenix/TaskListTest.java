/*
 * Robolectric tests for the task lists in MainContainerActivity and CarCleaningActivity. setUp
 * stores two tasks for today, t1 owned by AGENT at Gare and t2 owned by OTHER at Port. Each test
 * signs a user in before building a screen. An agent sees only his own task, can open, edit and
 * delete it (delete after a confirmation), and has no options menu. The admin sees every task and
 * gets an eight-item menu whose entries start screens or sign out. A list built for a date shows
 * only that day, and a user with no tasks gets an empty list and a toast.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.AGENT;
import static com.prinenix.FormsTestData.OTHER;
import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.layout;
import static com.prinenix.FormsTestData.task;
import static com.prinenix.FormsTestData.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.Window;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    @Before
    public void setUp() {
        // reset(null) starts with no user signed in. Each test signs one in through taskList() or
        // signIn().
        FormsTestData.reset(null);
        task("t1", "Gare", today(), AGENT);
        task("t2", "Port", today(), OTHER);
    }

    /** The container, switched to the task list by its bottom item. */
    private static MainContainerActivity taskList(String email) {
        // The sign-in happens before the activity is built, so the screen reads that user when it
        // is created.
        FormsTestData.signIn(email);
        MainContainerActivity activity = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.navigation_car_cleaning);
        idle();
        return activity;
    }

    private static RecyclerView cards(Activity activity) {
        // Lays the window out first. The assertion then proves that every adapter item has a child
        // view, so a child count equals the number of tasks shown.
        layout(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.recycler_view_assignments);
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        return list;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A PopupMenu supplies an empty Menu, and onCreatePanelMenu fills it as it would fill the real
     * options menu. The returned size is the number of inflated items.
     */
    private static Menu optionsMenu(Activity activity) {
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    @Test
    public void theAgentOpensEditsAndDeletesHisOwnTasks() {
        MainContainerActivity activity = taskList(AGENT);
        RecyclerView list = cards(activity);
        assertEquals(1, list.getChildCount());
        assertEquals(0, optionsMenu(activity).size());

        // Tapping a card opens the detail screen for that task's id. The edit button below opens
        // the edit screen for the same id.
        list.getChildAt(0).performClick();
        Intent detail = next(activity);
        assertEquals(CarCleaningDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t1", detail.getStringExtra("assignmentId"));

        list.getChildAt(0).findViewById(R.id.editButtonTask).performClick();
        Intent edit = next(activity);
        assertEquals(EditCarCleaningDetailActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("t1", edit.getStringExtra("assignmentId"));

        list.getChildAt(0).findViewById(R.id.removeButtonTask).performClick();
        // Delete first shows a dialog. Only its positive button removes tasks/t1, and t2 stays.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(FormsTestData.read("tasks/t1"));
        assertNotNull(FormsTestData.read("tasks/t2"));
        // The list refreshes after the delete, so no card is left.
        assertEquals(0, cards(activity).getChildCount());
    }

    @Test
    public void theAdminSeesEveryTaskAndHisMenuOpensItsScreens() {
        MainContainerActivity activity = taskList(Settings.adminId);
        assertEquals(2, cards(activity).getChildCount());
        assertEquals(8, optionsMenu(activity).size());

        // Each menu item at index i must start the screen at the same index in the screens array.
        int[] items = {R.id.menu_agents, R.id.add_site, R.id.action_add_task, R.id.informations, R.id.menu_sites};
        Class<?>[] screens = {AgentsActivity.class, SiteRegisterActivity.class, TaskFormActivity.class,
                InformationActivity.class, SiteActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
        }

        // Logout signs the Firebase user out, opens LoginActivity and finishes the container.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_logout));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void carCleaningActivityListsTheAgentsTasks() {
        FormsTestData.signIn(AGENT);
        CarCleaningActivity activity = Robolectric.buildActivity(CarCleaningActivity.class).setup().get();
        idle();
        RecyclerView list = cards(activity);
        assertEquals(1, list.getChildCount());

        list.getChildAt(0).performClick();
        assertEquals("t1", next(activity).getStringExtra("assignmentId"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_logout));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void aListMadeForADateShowsThatDaysTasksOnly() {
        // t3 lies on a past date. The admin's default list still shows it, for 3 cards.
        task("t3", "Gare", "1-1-2020", AGENT);
        MainContainerActivity activity = taskList(Settings.adminId);
        assertEquals(3, cards(activity).getChildCount());

        // A fragment built for today() drops t3 and leaves the 2 tasks of today.
        activity.navigateTo(CarCleaningFragment.newInstance(today()), false);
        idle();
        assertEquals(2, cards(activity).getChildCount());
    }

    @Test
    public void noTaskShowsAucunePrestation() {
        // This user owns no task, so the list stays empty and the screen reports it with a toast.
        FormsTestData.signIn("personne@prinenix.example");
        CarCleaningActivity activity = Robolectric.buildActivity(CarCleaningActivity.class).setup().get();
        idle();
        assertEquals(0, cards(activity).getChildCount());
        assertEquals("Aucune Prestation", ShadowToast.getTextOfLatestToast());
    }
}
