/*
 * Checks the per-site, per-day task screen in one pass: it seeds four tasks, opens the screen with
 * a site name and a slash-formatted date, and checks the title and the single listed row. It then
 * checks what the add button hands to the task form and that the back button finishes the screen.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssignmentOrderByDateActivityTest {

    @Test
    public void listsTheAgentsTasksOfThatSiteAndDay() {
        // Only t1 matches agent, site "Gare" and day together. t2 differs by agent, t3 by site and
        // t4 by day, so a count of 1 exercises every filter.
        FormsTestData.reset(AGENT);
        FormsTestData.task("t1", "Gare", "5-3-2025", AGENT);
        FormsTestData.task("t2", "Gare", "5-3-2025", OTHER);
        FormsTestData.task("t3", "Port", "5-3-2025", AGENT);
        FormsTestData.task("t4", "Gare", "6-3-2025", AGENT);
        AssignmentOrderByDateActivity day = Robolectric.buildActivity(AssignmentOrderByDateActivity.class,
                new Intent().putExtra("date", "05/03/2025").putExtra("siteName", "Gare")).setup().get();
        idle();

        assertEquals("Prestations - Gare", ((TextView) day.findViewById(R.id.titleTextView)).getText().toString());
        RecyclerView list = day.findViewById(R.id.recycler_view_assignments);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Client T1", ((TextView) row(list, 0).findViewById(R.id.client_name)).getText().toString());

        day.findViewById(R.id.fab_add).performClick();
        Intent form = shadowOf(day).getNextStartedActivity();
        assertEquals(TaskFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("Gare", form.getStringExtra("siteName"));
        // The screen is opened with "05/03/2025" but passes the form "5-3-2025", the unpadded
        // day-month-year form the tasks were stored with.
        assertEquals("5-3-2025", form.getStringExtra("date"));

        day.findViewById(R.id.btn_back).performClick();
        assertTrue(day.isFinishing());
    }
}
