/*
 * Robolectric tests of the agents screen. Each test seeds two cleaners, Ann with AGENT and Bob
 * with OTHER, for the user under test. They check that the admin removes an agent after
 * confirming, and that the change shows in both the list and the stored data. They also check that
 * tapping a row opens TaskByCleanerActivity for that agent's email, and that a non-admin user sees
 * no remove button.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.AGENT;
import static com.prinenix.FormsTestData.OTHER;
import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.readMap;
import static com.prinenix.FormsTestData.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AgentsActivityTest {

    private static RecyclerView openAgents(String user) {
        FormsTestData.reset(user);
        FormsTestData.cleaner("c1", AGENT, "Ann");
        FormsTestData.cleaner("c2", OTHER, "Bob");
        AgentsActivity agents = Robolectric.buildActivity(AgentsActivity.class).setup().get();
        // Runs pending main-looper work so the asynchronous load has filled the list before any
        // assertion.
        idle();
        return agents.findViewById(R.id.recycler_view_agents);
    }

    @Test
    public void adminRemovesAnAgentAfterConfirming() {
        RecyclerView list = openAgents(Settings.adminId);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is Bob because the rows follow the seeding order.
        View bob = row(list, 1);
        assertEquals(OTHER, ((TextView) bob.findViewById(R.id.agent_email)).getText().toString());

        bob.findViewById(R.id.removeButtonAgent).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the dialog; the removal happens only after the positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, list.getAdapter().getItemCount());
        // Only c1 remains under "cleaner".
        assertEquals(1, readMap("cleaner").size());
        assertEquals(AGENT, readMap("cleaner/c1").get("email"));
    }

    @Test
    public void tappingAnAgentListsThatAgentsTasks() {
        RecyclerView list = openAgents(Settings.adminId);
        // Two tasks for OTHER on different sites and dates and one for AGENT; the expected count
        // of 2 means the next screen filters by agent alone.
        FormsTestData.task("t1", "Gare", "5-3-2025", OTHER);
        FormsTestData.task("t2", "Port", "6-3-2025", OTHER);
        FormsTestData.task("t3", "Gare", "5-3-2025", AGENT);
        row(list, 1).performClick();

        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(TaskByCleanerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(OTHER, next.getStringExtra("agent_email"));
        TaskByCleanerActivity tasks = Robolectric.buildActivity(TaskByCleanerActivity.class, next).setup().get();
        idle();
        RecyclerView taskList = tasks.findViewById(R.id.tasks_by_cleaner_recyclerView);
        assertEquals(2, taskList.getAdapter().getItemCount());
        assertEquals(View.GONE, tasks.findViewById(R.id.loadingProgressBar).getVisibility());
    }

    @Test
    public void otherUsersSeeNoRemoveButton() {
        // Opens the screen as a plain agent instead of the admin.
        RecyclerView list = openAgents(AGENT);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.removeButtonAgent).getVisibility());
    }
}
