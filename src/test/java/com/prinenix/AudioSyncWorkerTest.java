/*
 * Checks the worker that uploads queued voice recordings. Each test records through
 * VoiceRecordingService, which adds a pending-audio entry whose last '|'-separated field is the
 * file path, then writes fixed bytes into that file and runs the worker on another thread. A
 * success must copy the bytes into the assignment's folder in storage, delete the local file and
 * leave the queue empty. A refused upload must return retry and leave both the file and its queue
 * entry as they were.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.clearStorage;
import static com.prinenix.FormsTestData.params;
import static com.prinenix.FormsTestData.pendingAudio;
import static com.prinenix.FormsTestData.reset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.work.ListenableWorker;

import com.prinenix.services.AudioSyncWorker;
import com.prinenix.services.VoiceRecordingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Job 7, audio part: AudioSyncWorker uploads the recordings that VoiceRecordingService queued. */
@RunWith(RobolectricTestRunner.class)
public class AudioSyncWorkerTest {
    /**
     * Written as the recording's content and compared byte for byte with the uploaded copy.
     */
    private static final byte[] SOUND = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '};
    private final Application app = RuntimeEnvironment.getApplication();
    // The storage stand-in keeps its files here, across runs
    private final File storage = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/audio");

    @Before
    public void setUp() {
        reset(null);
    }

    @Test
    public void queuedRecordingIsUploadedThenDroppedWithItsFile() throws Exception {
        File recording = record("A1");
        File uploaded = new File(storage, "A1/" + recording.getName());
        // Storage outlives a run, so a copy left by an earlier run is deleted first; otherwise the
        // readback could pass without any upload.
        uploaded.delete();

        assertEquals(ListenableWorker.Result.success(), runWorker());

        assertArrayEquals(SOUND, Files.readAllBytes(uploaded.toPath()));
        assertFalse(recording.exists());
        assertEquals("", pendingAudio());
    }

    @Test
    public void failedUploadKeepsEntryAndFile() throws Exception {
        File recording = record("A2");
        String queued = pendingAudio();
        // Storage refuses the upload: a file stands where the task's folder would go
        File blocker = new File(storage, "A2");
        // The path cleared here is the same folder as the blocker, because storage already ends in
        // "audio". Clearing it lets a plain file take the folder's place, and the finally block
        // removes that file so later runs can upload there again.
        clearStorage("audio/A2");
        blocker.getParentFile().mkdirs();
        blocker.createNewFile();
        try {
            assertEquals(ListenableWorker.Result.retry(), runWorker());
        } finally {
            blocker.delete();
        }

        assertTrue(recording.exists());
        assertEquals(queued, pendingAudio());
    }

    /** Records through the service; the microphone's part is the bytes written into its file. */
    private File record(String assignmentId) throws Exception {
        Robolectric.buildService(VoiceRecordingService.class,
                        new Intent("com.prinenix.START_RECORDING").putExtra("assignment_id", assignmentId))
                .create().startCommand(0, 1).destroy();
        String entry = pendingAudio();
        // The path is everything after the last '|', so separators earlier in the entry do not
        // shift it.
        File recording = new File(entry.substring(entry.lastIndexOf('|') + 1));
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(SOUND);
        }
        return recording;
    }

    /** A Worker runs off the main thread. */
    private ListenableWorker.Result runWorker() throws Exception {
        AudioSyncWorker worker = new AudioSyncWorker(app, params(UUID.randomUUID()));
        // A fresh single thread runs the work. The ten-second bound makes a hung worker fail the
        // test instead of blocking it.
        return Executors.newSingleThreadExecutor().submit(worker::doWork).get(10, TimeUnit.SECONDS);
    }
}
