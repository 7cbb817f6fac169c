/*
 * Covers the login screen. Valid credentials sign the user in, start the main container and finish
 * the screen. An empty e-mail or password sets an error on its field and neither signs in nor
 * starts anything.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Nobody is signed in before each test, so any current user afterwards comes from the
        // login screen.
        FormsTestData.reset(null);
    }

    @Test
    public void signInOpensTheMainContainer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText(FormsTestData.AGENT);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("secret");
        // Sign-in completes through a listener, which idle() lets run before the checks.
        login.findViewById(R.id.loginButton).performClick();
        idle();

        assertEquals(FormsTestData.AGENT, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(MainContainerActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes, so Back does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefusedWithItsError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.emailEditText);
        EditText password = login.findViewById(R.id.passwordEditText);

        // Only the password is filled, so the e-mail check fails first.
        password.setText("secret");
        login.findViewById(R.id.loginButton).performClick();
        idle();
        assertEquals("Email requis", email.getError().toString());

        email.setText(FormsTestData.AGENT);
        // The e-mail is now filled and the password emptied, so the password field gets its error.
        password.setText("");
        login.findViewById(R.id.loginButton).performClick();
        idle();
        assertEquals("Mot de passe requis", password.getError().toString());

        // Neither refused attempt may sign in or open another screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
