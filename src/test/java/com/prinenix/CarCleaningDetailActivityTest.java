package com.prinenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The task detail screen's jobs, run from an Intent as a card or a notification opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarCleaningDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        app.getSharedPreferences("OfflineImages", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("OfflineUpdates", Context.MODE_PRIVATE).edit().clear().commit();
        setOnline(true);
        // The storage stand-in keeps its files in the temporary directory, across runs
        for (String task : new String[]{"T6", "T7"}) {
            File[] files = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/photos/" + task).listFiles();
            if (files != null) for (File f : files) f.delete();
        }
    }

    @Test
    public void opensTaskWithItsFieldsAndState() {
        seedTask("T1", "En cours");
        CarCleaningDetailActivity activity = open("T1");

        assertEquals("Parking nord", text(activity, R.id.site));
        assertEquals("AB-123-CD", text(activity, R.id.car_immatriculation));
        assertEquals("05/03/2025", text(activity, R.id.cleaning_date));
        assertEquals("Laver les sièges", text(activity, R.id.comment));
        assertEquals("Prise en charge: En cours", text(activity, R.id.stateButton));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingOrUnknownIdShowsMessageAndFinishes() {
        CarCleaningDetailActivity noId = Robolectric.buildActivity(CarCleaningDetailActivity.class,
                new Intent(app, CarCleaningDetailActivity.class)).setup().get();
        idle();
        assertEquals("Erreur: Données manquantes", ShadowToast.getTextOfLatestToast());
        assertTrue(noId.isFinishing());

        CarCleaningDetailActivity unknown = open("nope");
        assertEquals("Erreur: Prestation non trouvée", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void waitingTaskWithoutPhotoAsksForOneInsteadOfChangingState() {
        seedTask("T2", "En attente");
        CarCleaningDetailActivity activity = open("T2");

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
        CarCleaningDetailActivity activity = open("T3");
        List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("com.prinenix.ASSIGNMENT_UPDATED"));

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
        CarCleaningDetailActivity activity = open("T4");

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
        CarCleaningDetailActivity activity = open("T5");

        activity.findViewById(R.id.stateButton).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.stateButton).performClick();
        ((EditText) activity.findViewById(R.id.commentEditText)).setText("Client absent, à rappeler");
        activity.findViewById(R.id.btnComment).performClick();
        idle();
        assertEquals("En cours", read("tasks/T5/state"));
        assertEquals("Laver les sièges", read("tasks/T5/comment"));

        setOnline(true);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        idle();

        assertEquals("Annulé", read("tasks/T5/state"));
        assertEquals("Client absent, à rappeler", read("tasks/T5/comment"));
        assertEquals("", app.getSharedPreferences("OfflineUpdates", Context.MODE_PRIVATE)
                .getString("pending_status_updates", null));
        assertEquals("", app.getSharedPreferences("OfflineUpdates", Context.MODE_PRIVATE)
                .getString("pending_comment_updates", null));
    }

    @Test
    public void photoTakenOnlineIsUploadedAndShownInTheStrip() throws Exception {
        seedTask("T6", "En attente");
        CarCleaningDetailActivity activity = open("T6");

        File photo = takePhoto(activity);
        idle();

        assertFalse(photo.exists());
        List<StorageReference> stored = stored("photos/T6");
        assertEquals(photo.getName(), stored.get(0).getDownloadUrl().getResult().getLastPathSegment());
        assertEquals(1, stored.size());
        RecyclerView strip = activity.findViewById(R.id.photosRecyclerView);
        assertEquals(1, strip.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void photoTakenOfflineIsQueuedAndStripTapOpensSliderAtIt() throws Exception {
        seedTask("T7", "En attente");
        File earlier = jpeg(new File(app.getCacheDir(), "earlier.jpg"));
        FirebaseStorage.getInstance().getReference().child("photos/T7/earlier.jpg").putFile(Uri.fromFile(earlier));
        setOnline(false);
        CarCleaningDetailActivity activity = open("T7");

        File photo = takePhoto(activity);
        idle();

        File queued = new File(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "offline_images"), photo.getName());
        assertTrue(queued.exists());
        assertEquals("T7|" + photo.getName() + "|" + queued.getAbsolutePath(),
                app.getSharedPreferences("OfflineImages", Context.MODE_PRIVATE).getString("pending_images", ""));
        assertEquals(1, stored("photos/T7").size());

        RecyclerView strip = activity.findViewById(R.id.photosRecyclerView);
        assertEquals(2, strip.getAdapter().getItemCount());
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
    public void dashboardButtonOpensDashboardAndCloses() {
        seedTask("T8", "En cours");
        CarCleaningDetailActivity activity = open("T8");

        activity.findViewById(R.id.btn_dashboard).performClick();

        assertEquals(MainContainerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * The user's part through the screen (take-photo button, camera permission, camera dialog) and
     * the device's part: the display makes the preview surface available, the camera delivers a
     * JPEG to the callback that the screen gave Camera2Manager.
     */
    private File takePhoto(CarCleaningDetailActivity activity) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);

        activity.findViewById(R.id.takePhotoButton).performClick();
        idle();
        Dialog cameraDialog = ShadowDialog.getLatestDialog();
        assertTrue(cameraDialog.isShowing());
        TextureView preview = cameraDialog.findViewById(R.id.camera_preview);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);

        Camera2Manager.CaptureCallback callback = (Camera2Manager.CaptureCallback) field(field(activity, "camera2Manager"), "callback");
        File photo = jpeg(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_1.jpg"));
        callback.onPhotoTaken(photo);
        return photo;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    private static void seedTask(String id, String state) {
        Map<String, Object> task = new HashMap<>();
        task.put("site", "parking nord");
        task.put("address", "1 rue de la gare");
        task.put("carName", "clio");
        task.put("carImmatriculation", "AB-123-CD");
        task.put("agentName", "paul");
        task.put("date", "5-3-2025");
        task.put("state", state);
        task.put("comment", "Laver les sièges");
        FirebaseDatabase.getInstance().getReference("tasks/" + id).setValue(task);
    }

    private CarCleaningDetailActivity open(String id) {
        Intent intent = new Intent(app, CarCleaningDetailActivity.class).putExtra("assignmentId", id);
        CarCleaningDetailActivity activity = Robolectric.buildActivity(CarCleaningDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    private static List<StorageReference> stored(String path) {
        return FirebaseStorage.getInstance().getReference().child(path).listAll().getResult().getItems();
    }

    private static String text(CarCleaningDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
