/*
 * Checks the site list screen: which sites appear for the admin and for a concierge name passed as
 * extra, the task counts on each row, and the drill-down from site to month to day. Selecting a
 * day starts the dated task list with that day and site. open() seeds two sites and four tasks
 * with fixed dates, so every count and label below follows from that data.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.AGENT;
import static com.prinenix.FormsTestData.OTHER;
import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiteActivityTest {

    /**
     * Gare gets t1, t2 and t3, on 5 and 6 March 2025 and for both agents, and Port gets t4, so the
     * admin sees 3 and 1 prestation(s).
     */
    private static SiteActivity open(String user, String conciergerie) {
        FormsTestData.reset(user);
        FormsTestData.site("s1", "Gare", "1 place de la Gare", "Conc A");
        FormsTestData.site("s2", "Port", "2 quai du Port", "Conc B");
        FormsTestData.task("t1", "Gare", "5-3-2025", AGENT);
        FormsTestData.task("t2", "Gare", "5-3-2025", OTHER);
        FormsTestData.task("t3", "Gare", "6-3-2025", AGENT);
        FormsTestData.task("t4", "Port", "5-3-2025", AGENT);
        SiteActivity sites = Robolectric.buildActivity(SiteActivity.class,
                new Intent().putExtra("conciergerieName", conciergerie)).setup().get();
        idle();
        return sites;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void adminSeesEverySiteWithMonthsAndDaysAndOpensADay() {
        SiteActivity sites = open(Settings.adminId, null);
        assertEquals("Tous les sites", text(sites.getWindow().getDecorView(), R.id.titleTextView));
        RecyclerView list = sites.findViewById(R.id.recyclerViewSites);
        assertEquals(2, list.getAdapter().getItemCount());
        View gare = row(list, 0);
        assertEquals("Gare", text(gare, R.id.siteName));
        assertEquals("1 place de la Gare", text(gare, R.id.siteAddress));
        // All three Gare tasks count, whichever agent they belong to.
        assertEquals("3 prestation(s)", text(gare, R.id.taskCount));

        // Clicking a site row expands its months. The row is fetched again after this, since the
        // list may rebind it.
        gare.performClick();
        ViewGroup months = row(list, 0).findViewById(R.id.monthsContainer);
        assertEquals(1, months.getChildCount());
        assertEquals("Mars 2025", text(months.getChildAt(0), R.id.monthText));
        // All Gare tasks fall in March 2025, so there is one month with 3 tasks.
        assertEquals("3 prestation(s)", text(months.getChildAt(0), R.id.taskCount));

        months.getChildAt(0).performClick();
        // Expanding the month lists its days inside the month view of the freshly bound row.
        ViewGroup days = ((ViewGroup) row(list, 0).findViewById(R.id.monthsContainer)).getChildAt(0).findViewById(R.id.daysContainer);
        assertEquals(2, days.getChildCount());
        // Days come newest first: 6 March (one task) before 5 March (t1 and t2).
        assertEquals("Jeudi 06 mars", text(days.getChildAt(0), R.id.dayText));
        assertEquals("1 prestation(s)", text(days.getChildAt(0), R.id.siteCount));
        assertEquals("2 prestation(s)", text(days.getChildAt(1), R.id.siteCount));

        days.getChildAt(1).performClick();
        Intent next = shadowOf(sites).getNextStartedActivity();
        assertEquals(AssignmentOrderByDateActivity.class.getName(), next.getComponent().getClassName());
        // The day is passed as dd/MM/yyyy with zero padding, so 5-3-2025 becomes "05/03/2025".
        assertEquals("05/03/2025", next.getStringExtra("date"));
        assertEquals("Gare", next.getStringExtra("siteName"));
    }

    @Test
    public void adminWithAnEmptyConciergerieExtraSeesEverySite() {
        SiteActivity sites = open(Settings.adminId, "");
        assertEquals("Tous les sites", text(sites.getWindow().getDecorView(), R.id.titleTextView));
        assertEquals(2, ((RecyclerView) sites.findViewById(R.id.recyclerViewSites)).getAdapter().getItemCount());
    }

    @Test
    public void conciergerieExtraKeepsItsSitesOnlyAndDashboardButtonOpensHome() {
        // Signed in as an agent with "Conc B", only sites of that conciergerie are listed, here
        // Port.
        SiteActivity sites = open(AGENT, "Conc B");
        assertEquals("Sites de Conc B", text(sites.getWindow().getDecorView(), R.id.titleTextView));
        RecyclerView list = sites.findViewById(R.id.recyclerViewSites);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Port", text(row(list, 0), R.id.siteName));

        sites.findViewById(R.id.btn_dashboard).performClick();
        assertEquals(MainContainerActivity.class.getName(),
                shadowOf(sites).getNextStartedActivity().getComponent().getClassName());
        // The dashboard button opens the main container and closes this screen.
        assertTrue(sites.isFinishing());
    }
}
