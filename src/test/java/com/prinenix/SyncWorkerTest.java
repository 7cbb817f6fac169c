package com.prinenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.prinenix.services.PhotoUploadService;
import com.prinenix.services.SyncWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

/** Background sync: SyncWorker hands pending data to PhotoUploadService, which uploads the queued photos. */
@RunWith(RobolectricTestRunner.class)
public class SyncWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences images;

    @Before
    public void setUp() {
        images = app.getSharedPreferences("OfflineImages", Context.MODE_PRIVATE);
        images.edit().clear().commit();
        app.getSharedPreferences("OfflineUpdates", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("OfflineAudio", Context.MODE_PRIVATE).edit().clear().commit();
        // The storage stand-in keeps its files in the temporary directory, across runs
        for (String task : new String[]{"A1", "B2"}) {
            File[] files = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/photos/" + task).listFiles();
            if (files != null) for (File f : files) f.delete();
        }
    }

    @Test
    public void startsUploadServiceOnlyWhenAQueueHoldsData() {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(), null, null, null, null);

        new SyncWorker(app, params).doWork();
        assertNull(shadowOf(app).getNextStartedService());

        images.edit().putString("pending_images", "A1|a.jpg|/nowhere/a.jpg").commit();
        new SyncWorker(app, params).doWork();
        assertEquals(PhotoUploadService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void uploadServiceUploadsQueuedPhotosUnderTheirTaskAndEmptiesQueue() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        File a = photo("a.jpg");
        File b = photo("b.jpg");
        images.edit().putString("pending_images",
                "A1|a.jpg|" + a.getAbsolutePath() + ",B2|b.jpg|" + b.getAbsolutePath()).commit();

        Robolectric.buildService(PhotoUploadService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("a.jpg"), stored("photos/A1"));
        assertEquals(List.of("b.jpg"), stored("photos/B2"));
        assertEquals("", images.getString("pending_images", null));
        assertFalse(a.exists());
        assertFalse(b.exists());
    }

    private File photo(String name) throws Exception {
        File file = new File(app.getExternalFilesDir("Pictures"), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        return file;
    }

    private static List<String> stored(String path) {
        List<String> names = new ArrayList<>();
        for (StorageReference item : FirebaseStorage.getInstance().getReference().child(path).listAll().getResult().getItems()) {
            names.add(item.getDownloadUrl().getResult().getLastPathSegment());
        }
        return names;
    }
}
