/*
 * Robolectric tests for SiteRegisterActivity, the form that saves a site under "sites". setUp
 * signs in the admin, stores two conciergeries for the spinner and builds a new form for each
 * test. One test fills every field, picks the second conciergerie and checks the single stored
 * site map field by field. The other checks the "required" errors, that an empty field writes
 * nothing, and the dashboard button.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.readMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SiteRegisterActivityTest {
    /**
     * Rebuilt in setUp, so no typed text or field error carries over between tests.
     */
    private SiteRegisterActivity form;

    @Before
    public void setUp() {
        FormsTestData.reset(Settings.adminId);
        // Two entries give the spinner a count of 2. Index 1 selects "Conc B", whose name, not its
        // key, is what the saved site records.
        FormsTestData.put("conciergeries/k1", new Conciergerie("k1", "Conc A", "3 rue Haute", "0400000000"));
        FormsTestData.put("conciergeries/k2", new Conciergerie("k2", "Conc B", "4 rue Basse", "0400000001"));
        form = Robolectric.buildActivity(SiteRegisterActivity.class).setup().get();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void savesSiteWithItsConciergerie() {
        type(R.id.siteName, "Gare");
        type(R.id.siteAddress, "1 place de la Gare");
        type(R.id.latitudeEditText, "43.1");
        type(R.id.longitudeEditText, "5.9");
        Spinner conciergeries = form.findViewById(R.id.conciergerieSpinner);
        assertEquals(2, conciergeries.getCount());
        conciergeries.setSelection(1);
        // The site is stored under a key the form chooses, so the test takes the one value of the
        // "sites" map without knowing that key. The coordinates are kept as the typed strings.
        form.findViewById(R.id.saveButton).performClick();
        idle();

        assertTrue(form.isFinishing());
        Map<String, Object> sites = readMap("sites");
        assertEquals(1, sites.size());
        @SuppressWarnings("unchecked")
        Map<String, Object> site = (Map<String, Object>) sites.values().iterator().next();
        assertEquals("Gare", site.get("name"));
        assertEquals("1 place de la Gare", site.get("address"));
        assertEquals("Conc B", site.get("conciergerie"));
        assertEquals("43.1", site.get("latitude"));
        assertEquals("5.9", site.get("longitude"));
    }

    @Test
    public void emptyNameOrAddressIsRefusedAndDashboardButtonOpensHome() {
        type(R.id.siteAddress, "1 place de la Gare");
        // The name is checked first, so with only an address filled in, the error lands on the
        // name field.
        form.findViewById(R.id.saveButton).performClick();
        assertEquals("Nom requis", ((EditText) form.findViewById(R.id.siteName)).getError().toString());
        type(R.id.siteName, "Gare");
        // A lone space counts as empty, so the address is trimmed before the check.
        type(R.id.siteAddress, " ");
        form.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals("Adresse requise", ((EditText) form.findViewById(R.id.siteAddress)).getError().toString());
        assertFalse(form.isFinishing());
        assertTrue(readMap("sites").isEmpty());

        // The dashboard button starts MainContainerActivity and also finishes the form.
        form.findViewById(R.id.btn_dashboard).performClick();
        assertEquals(MainContainerActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }
}
