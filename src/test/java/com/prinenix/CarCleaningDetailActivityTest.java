/*
 * Exercises the task detail screen through Intents carrying an "assignmentId". Each test seeds a
 * task with a given state, opens it, then presses its state, comment, photo and dashboard
 * controls. Online actions are checked as writes under tasks/<id> and a local "ASSIGNMENT_UPDATED"
 * broadcast. Offline actions are checked as entries in the OfflineUpdates and OfflineImages
 * preferences that networkReturns later applies. Photos end up either in storage under photos/<id>
 * or in an offline_images folder, and both the strip and the fullscreen slider must show them.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.OTHER;
import static com.prinenix.FormsTestData.clearStorage;
import static com.prinenix.FormsTestData.detail;
import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.jpeg;
import static com.prinenix.FormsTestData.networkReturns;
import static com.prinenix.FormsTestData.prefs;
import static com.prinenix.FormsTestData.put;
import static com.prinenix.FormsTestData.read;
import static com.prinenix.FormsTestData.reset;
import static com.prinenix.FormsTestData.setOnline;
import static com.prinenix.FormsTestData.stored;
import static com.prinenix.FormsTestData.takePhoto;
import static com.prinenix.FormsTestData.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The task detail screen's jobs, run from an Intent as a card or a notification opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarCleaningDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        reset(null);
        // Only T6 and T7 store photos, and storage persists between runs, so their folders are
        // emptied to make the stored counts start from what each test adds.
        clearStorage("photos/T6", "photos/T7");
    }

    @Test
    public void opensTaskWithItsFieldsAndState() {
        seedTask("T1", "En cours");
        CarCleaningDetailActivity activity = detail("T1");

        // The seed stores "parking nord" and "5-3-2025"; the screen shows "Parking nord" and the
        // padded "05/03/2025".
        assertEquals("Parking nord", text(activity, R.id.site));
        assertEquals("AB-123-CD", text(activity, R.id.car_immatriculation));
        assertEquals("05/03/2025", text(activity, R.id.cleaning_date));
        assertEquals("Laver les sièges", text(activity, R.id.comment));
        assertEquals("Prise en charge: En cours", text(activity, R.id.stateButton));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingOrUnknownIdShowsMessageAndFinishes() {
        // Each failure ends in a toast and finish; the first toast is read before the second open
        // replaces it as the latest.
        CarCleaningDetailActivity noId = detail(null);
        assertEquals("Erreur: Données manquantes", ShadowToast.getTextOfLatestToast());
        assertTrue(noId.isFinishing());

        CarCleaningDetailActivity unknown = detail("nope");
        assertEquals("Erreur: Prestation non trouvée", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void waitingTaskWithoutPhotoAsksForOneInsteadOfChangingState() {
        seedTask("T2", "En attente");
        CarCleaningDetailActivity activity = detail("T2");

        // With state "En attente" and no photo stored for T2, the press opens the photo dialog and
        // the stored state stays "En attente".
        activity.findViewById(R.id.stateButton).performClick();
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btnTakePhoto));
        assertEquals("En attente", read("tasks/T2/state"));
    }

    @Test
    public void stateChangeOnlineIsWrittenAndBroadcast() {
        seedTask("T3", "En cours");
        CarCleaningDetailActivity activity = detail("T3");
        List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("com.prinenix.ASSIGNMENT_UPDATED"));

        // One press from "En cours" gives "Terminé". The label, the database and the broadcast's
        // "assignmentId" and "value" extras must all agree.
        activity.findViewById(R.id.stateButton).performClick();
        idle();

        assertEquals("Terminé", read("tasks/T3/state"));
        assertEquals("Prise en charge: Terminé", text(activity, R.id.stateButton));
        assertEquals("T3", updates.get(0).getStringExtra("assignmentId"));
        assertEquals("Terminé", updates.get(0).getStringExtra("value"));
    }

    @Test
    public void commentOnlineIsSavedAndShown() {
        seedTask("T4", "En cours");
        CarCleaningDetailActivity activity = detail("T4");

        ((EditText) activity.findViewById(R.id.commentEditText)).setText("Vitres faites");
        activity.findViewById(R.id.btnComment).performClick();
        idle();

        assertEquals("Vitres faites", read("tasks/T4/comment"));
        assertEquals("Vitres faites", text(activity, R.id.comment));
    }

    @Test
    public void offlineStateAndCommentAreQueuedThenWrittenWhenNetworkReturns() {
        seedTask("T5", "En cours");
        setOnline(false);
        CarCleaningDetailActivity activity = detail("T5");

        // Two presses starting from "En cours" end as "Annulé" after replay, while the database
        // keeps "En cours" and the seeded comment until then; the first press also shows a dialog.
        activity.findViewById(R.id.stateButton).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.stateButton).performClick();
        ((EditText) activity.findViewById(R.id.commentEditText)).setText("Client absent, à rappeler");
        activity.findViewById(R.id.btnComment).performClick();
        idle();
        assertEquals("En cours", read("tasks/T5/state"));
        assertEquals("Laver les sièges", read("tasks/T5/comment"));

        // After replay both queues are kept as empty strings rather than removed, so a null
        // default still reads back as "".
        networkReturns();

        assertEquals("Annulé", read("tasks/T5/state"));
        assertEquals("Client absent, à rappeler", read("tasks/T5/comment"));
        assertEquals("", prefs("OfflineUpdates").getString("pending_status_updates", null));
        assertEquals("", prefs("OfflineUpdates").getString("pending_comment_updates", null));
    }

    @Test
    public void photoTakenOnlineIsUploadedAndShownInTheStrip() throws Exception {
        seedTask("T6", "En attente");
        CarCleaningDetailActivity activity = detail("T6");

        // Online, the local file is deleted once uploaded, storage lists exactly its name, the
        // strip holds one item and the photo dialog is closed.
        File photo = takePhoto(activity);

        assertFalse(photo.exists());
        assertEquals(List.of(photo.getName()), stored("photos/T6"));
        RecyclerView strip = activity.findViewById(R.id.photosRecyclerView);
        assertEquals(1, strip.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void photoTakenOfflineIsQueuedAndStripTapOpensSliderAtIt() throws Exception {
        seedTask("T7", "En attente");
        // A photo already in storage before going offline, so the strip must list both it and the
        // queued one.
        File earlier = jpeg(new File(app.getCacheDir(), "earlier.jpg"));
        FirebaseStorage.getInstance().getReference().child("photos/T7/earlier.jpg").putFile(Uri.fromFile(earlier));
        setOnline(false);
        CarCleaningDetailActivity activity = detail("T7");

        File photo = takePhoto(activity);

        File queued = new File(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "offline_images"), photo.getName());
        assertTrue(queued.exists());
        // The queued entry is task id, file name and queued path joined by '|'. Storage still
        // holds only earlier.jpg.
        assertEquals("T7|" + photo.getName() + "|" + queued.getAbsolutePath(),
                prefs("OfflineImages").getString("pending_images", ""));
        assertEquals(1, stored("photos/T7").size());

        RecyclerView strip = activity.findViewById(R.id.photosRecyclerView);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Without a measure and layout the strip has no view holder to return for position 1, so
        // the tap could not be made.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 300);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenSliderActivity.class.getName(), slider.getComponent().getClassName());
        assertEquals("file://" + queued.getAbsolutePath(), slider.getStringArrayListExtra("photos").get(1));
        FullscreenSliderActivity sliderActivity = Robolectric.buildActivity(FullscreenSliderActivity.class, slider).setup().get();
        assertEquals(1, ((ViewPager2) sliderActivity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void tapsAndTheMapBeforeTheTaskHasLoadedWaitForIt() {
        seedTask("T9", "En cours");
        // Only create() runs, with no idle, so the task's read has not arrived when the map
        // callback and both taps come in.
        CarCleaningDetailActivity activity = Robolectric.buildActivity(CarCleaningDetailActivity.class,
                new Intent(app, CarCleaningDetailActivity.class).putExtra("assignmentId", "T9")).create().get();

        activity.onMapReady(null);
        activity.findViewById(R.id.stateButton).performClick();
        activity.findViewById(R.id.btnComment).performClick();
        assertEquals("Chargement en cours, veuillez patienter...", ShadowToast.getTextOfLatestToast());

        // Once the read arrives, neither early tap has changed anything: the state is still "En
        // cours" and the comment is still the seeded one.
        idle();
        assertEquals("Prise en charge: En cours", text(activity, R.id.stateButton));
        assertEquals("Laver les sièges", read("tasks/T9/comment"));
    }

    @Test
    public void dashboardButtonOpensDashboardAndCloses() {
        seedTask("T8", "En cours");
        CarCleaningDetailActivity activity = detail("T8");

        activity.findViewById(R.id.btn_dashboard).performClick();

        assertEquals(MainContainerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The dashboard button both starts the container and closes the detail screen.
        assertTrue(activity.isFinishing());
    }

    private static void seedTask(String id, String state) {
        // Every seeded task belongs to OTHER on 5-3-2025. Its state and comment are then
        // overwritten so each test starts from a known pair.
        task(id, "parking nord", "5-3-2025", OTHER);
        put("tasks/" + id + "/state", state);
        put("tasks/" + id + "/comment", "Laver les sièges");
    }

    private static String text(CarCleaningDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
