/*
 * Tests the signed-in dashboard in MainContainerActivity and MainActivity. A cleaner record
 * supplies the greeted name, and the task list shows one card per site for the chosen day. An
 * agent sees only their own sites, with two same-day tasks at one site giving a single card. The
 * admin sees every site and can delete one. Helpers force a layout before reading cards and fire
 * the calendar's listener through reflection, the way a tap would.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.AGENT;
import static com.prinenix.FormsTestData.OTHER;
import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.layout;
import static com.prinenix.FormsTestData.task;
import static com.prinenix.FormsTestData.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        FormsTestData.reset(null);
        // The cleaner named "jEAN" must be greeted as "Bonjour Jean": first letter upper case, the
        // rest lower case.
        FormsTestData.cleaner("c1", AGENT, "jEAN");
    }

    private static MainContainerActivity container() {
        MainContainerActivity activity = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The site names of the cards, in list order. */
    private static List<String> cards(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Laying out the window makes the RecyclerView create its children. The count assertion
        // below then proves every adapter item has a child, so no card is skipped.
        layout(root);
        RecyclerView list = root.findViewById(R.id.taskListView);
        List<String> sites = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            sites.add(((TextView) list.getChildAt(i).findViewById(R.id.site)).getText().toString());
        }
        assertEquals(list.getAdapter().getItemCount(), sites.size());
        return sites;
    }

    /** A day picked on the calendar: what its tap tells the screen's listener. */
    private static void pick(Activity activity, int year, int month, int day) {
        CalendarView calendar = activity.findViewById(R.id.calendarView);
        // The listener sits in the CalendarView's delegate, so both private fields are read and
        // the listener is called directly.
        CalendarView.OnDateChangeListener picked = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        // CalendarView months count from zero, so (2020, 1, 1) is 1 February 2020, matching the
        // task date "1-2-2020".
        picked.onSelectedDayChange(calendar, year, month, day);
        idle();
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void containerDashboardGreetsAndListsTheAgentsSitesByDay() {
        FormsTestData.signIn(AGENT);
        task("t1", "Gare", today(), AGENT);
        task("t2", "Gare", today(), AGENT);
        task("t3", "Port", today(), OTHER);
        task("t4", "Plage", "1-2-2020", AGENT);
        MainContainerActivity activity = container();

        assertEquals("Bonjour Jean", ((TextView) activity.findViewById(R.id.helloUser)).getText().toString());
        assertEquals(Collections.singletonList("Gare"), cards(activity));
        RecyclerView list = activity.findViewById(R.id.taskListView);
        // An agent's card hides its remove button; only the admin test presses it.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.removeButton).getVisibility());

        list.getChildAt(0).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(SiteListActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("Gare", site.getStringExtra("site"));
        // The tapped card passes its site and the shown day, in the same day-month-year form as
        // today().
        assertEquals(today(), site.getStringExtra("date"));

        pick(activity, 2020, 1, 1);
        assertEquals(Collections.singletonList("Plage"), cards(activity));

        activity.findViewById(R.id.fab_add).performClick();
        assertEquals(TaskFormActivity.class.getName(), next(activity));
    }

    @Test
    public void aTaskOfTheDayPickedBeforeLeavesThePickedDayShown() {
        FormsTestData.signIn(AGENT);
        task("t4", "Plage", "1-2-2020", AGENT);
        MainContainerActivity activity = container();
        pick(activity, 2020, 1, 1);

        task("t1", "Gare", today(), AGENT);
        // A task added for today after picking 2020 must not pull the list back to today.
        assertEquals(Collections.singletonList("Plage"), cards(activity));
    }

    @Test
    public void theDashboardShownAfterSignOutSendsToTheLoginScreen() {
        FormsTestData.signIn(AGENT);
        MainContainerActivity activity = container();
        FirebaseAuth.getInstance().signOut();

        // With the user signed out, showing MainFragment again must start LoginActivity.
        activity.navigateTo(new MainFragment(), false);
        idle();
        assertEquals(LoginActivity.class.getName(), next(activity));
    }

    @Test
    public void theAdminSeesEverySiteAndRemovesOne() {
        FormsTestData.signIn(Settings.adminId);
        FormsTestData.site("s1", "Gare", "1 rue de Gare", "Conc A");
        task("t1", "Gare", today(), AGENT);
        task("t3", "Port", today(), OTHER);
        MainContainerActivity activity = container();

        List<String> sites = cards(activity);
        assertEquals(2, sites.size());
        RecyclerView list = activity.findViewById(R.id.taskListView);
        // The admin's card order is not fixed, so the Gare card is found by its index among the
        // card texts.
        list.getChildAt(sites.indexOf("Gare")).findViewById(R.id.removeButton).performClick();
        idle();

        // Removal deletes sites/s1, drops the card and shows the toast text exactly as asserted.
        assertNull(FormsTestData.read("sites/s1"));
        assertEquals(Collections.singletonList("Port"), cards(activity));
        assertEquals("Suppresion du site : Gare", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDayWithoutTaskSaysSo() {
        FormsTestData.signIn(AGENT);
        task("t3", "Port", today(), OTHER);
        MainContainerActivity activity = container();

        // Port belongs to OTHER, so the agent has no card today and gets the empty-day toast
        // instead.
        assertEquals(0, cards(activity).size());
        assertEquals("Aucune prestation pour cette date", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainActivityGreetsAndOpensTheSiteOfTheDay() {
        FormsTestData.signIn(AGENT);
        task("t1", "Gare", today(), AGENT);
        task("t3", "Port", today(), OTHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertEquals("Bonjour Jean", ((TextView) activity.findViewById(R.id.helloUser)).getText().toString());
        assertEquals(Collections.singletonList("Gare"), cards(activity));

        ((RecyclerView) activity.findViewById(R.id.taskListView)).getChildAt(0).performClick();
        Intent first = shadowOf(activity).getNextStartedActivity();
        // MainActivity passes the site under "siteName", where the container uses "site".
        assertEquals("Gare", first.getStringExtra("siteName"));

        task("t4", "Plage", "1-2-2020", AGENT);
        pick(activity, 2020, 1, 1);
        assertEquals(Collections.singletonList("Plage"), cards(activity));
        ((RecyclerView) activity.findViewById(R.id.taskListView)).getChildAt(0).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        // The card for the picked day opens AssignmentOrderByDateActivity for that site.
        assertEquals(AssignmentOrderByDateActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("Plage", site.getStringExtra("siteName"));
    }
}
