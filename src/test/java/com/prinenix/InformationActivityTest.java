/*
 * Opens the information screen signed in and checks its title and PDF container. It also checks
 * the copy of the bundled PDF into the cache and that the logout menu item signs out and opens the
 * login screen. The PdfRenderer failure under Robolectric is tolerated, so the assertions cover
 * only what happens before or apart from rendering.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    @Test
    public void opensWithItsTitleCopiesTheDocumentAndLogsOut() throws Exception {
        FormsTestData.reset(FormsTestData.AGENT);
        ActivityController<InformationActivity> controller = Robolectric.buildActivity(InformationActivity.class);
        try {
            // setup() may throw partway through. controller.get() below still returns the created
            // activity.
            controller.setup();
            idle();
        } catch (NoSuchMethodError pdfRenderer) {
            // PdfRenderer does not run under Robolectric on SDK 35: rendering is the host's part.
        }
        InformationActivity activity = controller.get();

        assertEquals("Informations Nettoyages", activity.getSupportActionBar().getTitle().toString());
        assertNotNull(activity.findViewById(R.id.pdfContainer));
        File copy = new File(activity.getCacheDir(), "supplements.pdf");
        try (InputStream asset = activity.getAssets().open("supplements.pdf")) {
            // The cached copy must be as long as the asset it was copied from.
            assertEquals(asset.available(), copy.length());
        }

        // clickMenuItem returns true only if the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_logout));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
