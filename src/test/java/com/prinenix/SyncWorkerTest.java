/*
 * Robolectric tests for offline photo upload. The queue is the "pending_images" string in the
 * OfflineImages preferences: comma-separated "taskId|fileName|localPath" entries. The first test
 * runs SyncWorker and expects it to upload queued files into storage folders named after their
 * task, delete each uploaded local file, leave entries it cannot upload, and start no service. The
 * other two start PhotoUploadService, which empties the queue when every file uploads, stops
 * itself when offline, and keeps failed entries for a later run.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.clearStorage;
import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.jpeg;
import static com.prinenix.FormsTestData.params;
import static com.prinenix.FormsTestData.prefs;
import static com.prinenix.FormsTestData.reset;
import static com.prinenix.FormsTestData.setOnline;
import static com.prinenix.FormsTestData.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.work.WorkerParameters;

import com.prinenix.services.PhotoUploadService;
import com.prinenix.services.SyncWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Background sync: SyncWorker uploads the queued photos itself from Android 12, else hands them to PhotoUploadService. */
@RunWith(RobolectricTestRunner.class)
public class SyncWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The queue is read and written here through the test's own preference handle, so the
     * assertions see what the code under test left behind.
     */
    private final SharedPreferences images = prefs("OfflineImages");

    @Before
    public void setUp() {
        // No user is signed in. The two storage folders are emptied, so stored() lists only what
        // this test uploaded.
        reset(null);
        clearStorage("photos/A1", "photos/B2");
    }

    /** From Android 12 a worker in the background may start no foreground service: it uploads itself. */
    @Test
    public void workerUploadsQueuedPhotosItselfOnlyWhenAQueueHoldsData() throws Exception {
        WorkerParameters params = params(UUID.randomUUID());

        // With nothing queued, doWork must not start any service.
        new SyncWorker(app, params).doWork();
        assertNull(shadowOf(app).getNextStartedService());

        File a = photo("a.jpg");
        // This path does not exist, so this entry can never upload and must stay queued.
        String missing = "B2|b.jpg|/nowhere/b.jpg";
        images.edit().putString("pending_images", "A1|a.jpg|" + a.getAbsolutePath() + "," + missing).commit();
        // A Worker runs off the main thread
        Executors.newSingleThreadExecutor().submit(new SyncWorker(app, params)::doWork).get(10, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(List.of("a.jpg"), stored("photos/A1"));
        // Only the failed entry remains, and it is written back exactly as queued.
        assertEquals(missing, images.getString("pending_images", null));
        assertFalse(a.exists());
    }

    @Test
    public void uploadServiceUploadsQueuedPhotosUnderTheirTaskAndEmptiesQueue() throws Exception {
        File a = photo("a.jpg");
        File b = photo("b.jpg");
        images.edit().putString("pending_images",
                "A1|a.jpg|" + a.getAbsolutePath() + ",B2|b.jpg|" + b.getAbsolutePath()).commit();

        // Flags 0 and start id 1 deliver one start. idle() then lets the upload finish before
        // storage is read.
        Robolectric.buildService(PhotoUploadService.class).create().startCommand(0, 1);
        idle();

        assertEquals(List.of("a.jpg"), stored("photos/A1"));
        assertEquals(List.of("b.jpg"), stored("photos/B2"));
        // Once every file has uploaded, the key holds an empty string and is not removed.
        assertEquals("", images.getString("pending_images", null));
        assertFalse(a.exists());
        assertFalse(b.exists());
    }

    @Test
    public void uploadServiceLeavesForALaterRunWhatItCannotUpload() throws Exception {
        File b = photo("b.jpg");
        String missing = "A1|a.jpg|/nowhere/a.jpg";
        images.edit().putString("pending_images", missing + ",B2|b.jpg|" + b.getAbsolutePath()).commit();

        setOnline(false);
        // While offline, the service stops itself. The queue is checked only after the online run
        // below.
        PhotoUploadService offline = Robolectric.buildService(PhotoUploadService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(offline).isStoppedBySelf());

        setOnline(true);
        Robolectric.buildService(PhotoUploadService.class).create().startCommand(0, 1);
        idle();
        assertEquals(List.of("b.jpg"), stored("photos/B2"));
        // The online run stores b.jpg and leaves the entry with the missing file untouched, as the
        // whole remaining queue.
        assertEquals(missing, images.getString("pending_images", null));
    }

    /**
     * Writes a JPEG into the app's external Pictures folder and returns it, so its absolute path
     * can be queued.
     */
    private File photo(String name) throws Exception {
        return jpeg(new File(app.getExternalFilesDir("Pictures"), name));
    }
}
