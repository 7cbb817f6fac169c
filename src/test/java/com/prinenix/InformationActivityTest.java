package com.prinenix;

import static com.prinenix.FormsTestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
    public void opensWithItsTitleAndCopiesTheDocumentToTheCache() throws Exception {
        ActivityController<InformationActivity> controller = Robolectric.buildActivity(InformationActivity.class);
        try {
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
            assertEquals(asset.available(), copy.length());
        }
    }
}
