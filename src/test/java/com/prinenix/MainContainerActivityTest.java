/*
 * Checks the main container with a signed-in agent. It opens on the dashboard fragment and starts
 * NotificationService. Then it walks the bottom navigation: two items swap fragments in the
 * container, one starts the information screen, and the last signs out, opens the login screen and
 * finishes.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.prinenix.services.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainContainerActivityTest {

    @Before
    public void setUp() {
        // A signed-in agent, so the container shows its content instead of sending the user to
        // login.
        FormsTestData.reset(FormsTestData.AGENT);
    }

    private static Fragment shown(MainContainerActivity activity) {
        // The fragment currently placed in the container view.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void signedInItShowsTheDashboardAndEachBottomItemOpensItsScreen() {
        MainContainerActivity activity = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        idle();
        assertTrue(shown(activity) instanceof MainFragment);
        // Creating the container starts the notification service.
        assertEquals(NotificationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        nav.setSelectedItemId(R.id.navigation_car_cleaning);
        idle();
        assertTrue(shown(activity) instanceof CarCleaningFragment);

        nav.setSelectedItemId(R.id.navigation_home);
        idle();
        assertTrue(shown(activity) instanceof MainFragment);

        nav.setSelectedItemId(R.id.navigation_informations);
        // This item opens an activity rather than a fragment, so the started intent is checked
        // with no looper run.
        assertEquals(InformationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        nav.setSelectedItemId(R.id.navigation_deconnexion);
        // Choosing logout signs out at once, within the selection callback.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
