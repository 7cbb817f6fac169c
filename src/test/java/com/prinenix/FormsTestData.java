/*
 * Shared helpers for the Robolectric tests: they seed and read the Firebase database, clear stored
 * files, sign users in and out, and toggle the network. They also lay out views and drive the
 * detail screen's camera flow. reset clears the state the screens keep, so a test usually calls it
 * first, then seeds data with put, site and task. Nearly every writing helper ends with idle(),
 * which runs the main looper so that Firebase listeners and posted work have run before the test
 * asserts anything.
 */
package com.prinenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/** Shared set-up of the tests: data in the database and storage stand-ins, sign-in, network, looper. */
final class FormsTestData {
    /**
     * AGENT and OTHER are the two agents whose tasks the tests tell apart.
     */
    static final String AGENT = "ann@example.com";
    static final String OTHER = "bob@example.com";
    /**
     * Built once per class load. It is written to disk by jpeg() and compared against in the mail
     * test.
     */
    static final byte[] JPEG = jpegBytes();

    private FormsTestData() {
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Empty database, nobody signed in but the given user (none for null), no queues nor settings, online. */
    static void reset(String email) {
        // Clears the whole database tree from its root.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        // Each preferences file the screens and services use is emptied, including the offline
        // queues and mail settings.
        for (String name : new String[]{"notifPrefs", "OfflineUpdates", "AssignmentsCache", "OfflineImages",
                "OfflineAudio", "VoiceRecording", "EmailSettings"}) {
            prefs(name).edit().clear().commit();
        }
        // With null, nobody stays signed in after the signOut above.
        if (email != null) signIn(email);
        setOnline(true);
    }

    static void signIn(String email) {
        // Every test user signs in with the password "secret".
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
    }

    static void setOnline(boolean online) {
        // Sets what ConnectivityManager reports as the default network's state. Registered
        // callbacks are not told of it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(online);
    }

    /** The network comes back: the device is online and tells the registered callbacks. */
    static void networkReturns() {
        setOnline(true);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Calls onAvailable on every callback registered so far, as the system would when the
        // network comes back, then runs the main looper so the reactions take effect.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        idle();
    }

    /** The storage stand-in keeps its files in the temporary directory, across runs. */
    static void clearStorage(String... paths) {
        // Each path is resolved under java.io.tmpdir/firebase-storage. Removing a path that does
        // not exist does nothing.
        for (String path : paths) deleteTree(new File(System.getProperty("java.io.tmpdir"), "firebase-storage/" + path));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        // Children are removed first, since File.delete() fails on a directory that is not empty.
        // listFiles() is null for a plain file or a missing path.
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    /** The names of the files stored under path. */
    static List<String> stored(String path) {
        List<String> names = new ArrayList<>();
        // Reads the Task results at once with getResult(), so it relies on listAll() and
        // getDownloadUrl() having already completed.
        for (StorageReference item : FirebaseStorage.getInstance().getReference().child(path).listAll().getResult().getItems()) {
            // Keeps only the last segment of each download URL, the file name.
            names.add(item.getDownloadUrl().getResult().getLastPathSegment());
        }
        return names;
    }

    /**
     * Runs every task queued on the main looper. Paused tasks scheduled for later stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        // Runs the looper so listeners on this path have fired before put returns.
        idle();
    }

    static void cleaner(String key, String email, String name) {
        put("cleaner/" + key, new Cleaner(email, name, "agent"));
    }

    static void site(String key, String name, String address, String conciergerie) {
        Map<String, Object> site = new HashMap<>();
        site.put("name", name);
        site.put("address", address);
        site.put("conciergerie", conciergerie);
        put("sites/" + key, site);
    }

    static void task(String id, String site, String date, String agentEmail, long createdAt) {
        Map<String, Object> task = new HashMap<>();
        task.put("id", id);
        task.put("site", site);
        task.put("address", "1 rue de " + site);
        task.put("carName", "Clio");
        task.put("carImmatriculation", "AB-123-CD");
        task.put("agentName", agentEmail.substring(0, agentEmail.indexOf('@')));
        task.put("agentEmail", agentEmail);
        task.put("date", date);
        task.put("state", "En attente");
        task.put("nameClient", "Client " + id);
        task.put("numberClient", "0600000000");
        task.put("prestationType", "Intérieur");
        task.put("note", "");
        task.put("createdAt", createdAt);
        put("tasks/" + id, task);
    }

    static void task(String id, String site, String date, String agentEmail) {
        // createdAt 1000 ms lies far in the past, so such tasks count as older than any service
        // started during the test.
        task(id, site, date, agentEmail, 1000L);
    }

    /** Today as the screens write it: d-M-yyyy without zero padding. */
    static String today() {
        // Example: 5 March 2025 gives "5-3-2025". Only the year is padded, to four digits.
        Calendar c = Calendar.getInstance();
        return String.format(Locale.getDefault(), "%d-%d-%04d",
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    /** The stored value at path: a Map, a plain value, or null. */
    static Object read(String path) {
        Object[] value = new Object[1];
        // The listener fills value[0] only while idle() runs below. If no event is delivered, read
        // returns null.
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Object.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> readMap(String path) {
        Object value = read(path);
        // A missing path gives an empty map. A plain value at the path would fail the cast.
        return value == null ? new HashMap<>() : (Map<String, Object>) value;
    }

    /** Lays a screen's views out at phone size, so lists bind their rows. */
    static void layout(View root) {
        // 1080 × 4000 px, exactly, so a RecyclerView has room to bind every row the tests look at.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The row at position, laid out as the screen shows it. */
    static View row(RecyclerView recyclerView, int position) {
        layout(recyclerView);
        // Without the layout above, no holder exists for the position and itemView would throw a
        // NullPointerException.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The task detail screen, opened as a card or a notification opens it. */
    static CarCleaningDetailActivity detail(String id) {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume with the "assignmentId" extra, and idle() then
        // lets the task's data load.
        CarCleaningDetailActivity activity = Robolectric.buildActivity(CarCleaningDetailActivity.class,
                new Intent(app, CarCleaningDetailActivity.class).putExtra("assignmentId", id)).setup().get();
        idle();
        return activity;
    }

    /**
     * The user's part through the detail screen (take-photo button, camera permission, camera dialog)
     * and the device's part: the display makes the preview surface available, the camera delivers a
     * JPEG to the callback that the screen gave Camera2Manager.
     */
    static File takePhoto(CarCleaningDetailActivity activity) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted up front, so the click goes straight to the camera dialog
        // without a system prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // Registers one back-facing camera with id "0", so the screen can find a back camera.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);

        activity.findViewById(R.id.takePhotoButton).performClick();
        idle();
        Dialog cameraDialog = ShadowDialog.getLatestDialog();
        // The take-photo button must have opened a dialog, or the camera flow has not started.
        assertTrue(cameraDialog.isShowing());
        TextureView preview = cameraDialog.findViewById(R.id.camera_preview);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        // The surface is attached and the listener is called by hand, as the display would when
        // the preview appears, at 640 × 480.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);

        // Reaches the private field camera2Manager of the activity and then its callback field.
        // Renaming either breaks this helper.
        Camera2Manager.CaptureCallback callback = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity, "camera2Manager"), "callback");
        File photo = jpeg(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_1.jpg"));
        // Hands the saved file to the screen as if the camera had delivered it. idle() then runs
        // what the screen posts in response, such as the mail send.
        callback.onPhotoTaken(photo);
        idle();
        return photo;
    }

    static File jpeg(File file) throws IOException {
        // Creates the parent directories first, so the write cannot fail on a missing folder.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), JPEG);
        return file;
    }

    private static byte[] jpegBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Encodes an 8 × 8 all-black RGB image. An encoding failure stops the tests with an
            // AssertionError rather than a checked exception.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** A worker's parameters, for calling its doWork() as WorkManager would. */
    static WorkerParameters params(UUID id) {
        // Runnable::run as the executor runs the worker's tasks on the calling thread. The other
        // arguments are left empty or null.
        return new WorkerParameters(id, Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null);
    }

    static String pendingAudio() {
        // Returns an empty string when no audio is pending.
        return prefs("OfflineAudio").getString("pending_audio", "");
    }
}
