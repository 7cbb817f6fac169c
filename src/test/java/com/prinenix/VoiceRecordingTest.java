/*
 * Robolectric tests for VoiceRecordingService, driven from the detail screen of a task. Tapping
 * the record button only sends a START_RECORDING intent, so runStartedService() builds the service
 * from that intent. The first test checks the button label, the refusal of a second recording for
 * another task, and the queued audio entry after a stop. The second test raises a recorder error.
 * It expects the recorded part to be queued, the recording still marked active, and one
 * ResumeRecordingWorker enqueued, whose run sends RESUME_RECORDING to the service so that a new
 * recorder starts.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.AGENT;
import static com.prinenix.FormsTestData.detail;
import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.params;
import static com.prinenix.FormsTestData.pendingAudio;
import static com.prinenix.FormsTestData.put;
import static com.prinenix.FormsTestData.reset;
import static com.prinenix.FormsTestData.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.TextView;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.prinenix.services.VoiceRecordingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Job 6: the voice recording of a task, from the detail screen's record button. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        reset(null);
        // Granted up front, so the record button's permission check passes in every test.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void recordButtonRecordsThisTaskUntilTappedAgain() {
        CarCleaningDetailActivity activity = open("V1");
        // Both screens show tasks set to "En cours", so each one offers its own record button.
        CarCleaningDetailActivity other = open("V2");

        activity.findViewById(R.id.recordVoiceButton).performClick();
        // Robolectric only records started services, so the service is created from the captured
        // intent and run here.
        ServiceController<VoiceRecordingService> service = runStartedService();

        assertEquals("Arrêter la prestation", label(activity));
        assertTrue(VoiceRecordingService.isRecordingForAssignment(app, "V1"));

        // While V1 records, V2's button starts nothing. It shows a toast, and its label stays
        // unchanged.
        other.findViewById(R.id.recordVoiceButton).performClick();
        idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Un enregistrement est déjà en cours pour une autre prestation. Veuillez d'abord l'arrêter.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Commencer la prestation", label(other));

        // The second tap requests a stop. destroy() then runs the service's teardown, which saves
        // the file and queues it.
        activity.findViewById(R.id.recordVoiceButton).performClick();
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();
        idle();

        // The queued entry is "V1|audio_<digits>.m4a|<absolute path>". The backreference makes the
        // path end with the same file name.
        assertTrue(pendingAudio().matches("V1\\|(audio_\\d+\\.m4a)\\|/.+/\\1"));
        assertEquals("Commencer la prestation", label(activity));
        assertEquals("Enregistrement sauvegardé", ShadowToast.getTextOfLatestToast());
        assertFalse(VoiceRecordingService.hasActiveRecording(app));
    }

    /** The system interrupts the recording: what was recorded is queued, and the worker resumes it. */
    @Test
    public void interruptedRecordingIsQueuedAndResumedByWorker() throws Exception {
        // Built directly with a START_RECORDING intent for V3, so no screen is involved. The
        // private recorder is then read by reflection.
        ServiceController<VoiceRecordingService> service = Robolectric.buildService(VoiceRecordingService.class,
                new Intent("com.prinenix.START_RECORDING").putExtra("assignment_id", "V3")).create().startCommand(0, 1);
        MediaRecorder recorder = ReflectionHelpers.getField(service.get(), "mediaRecorder");

        // Simulates the media server dying mid-recording through the recorder's registered error
        // listener.
        shadowOf(recorder).getErrorListener().onError(recorder, MediaRecorder.MEDIA_ERROR_SERVER_DIED, 0);

        assertTrue(pendingAudio().startsWith("V3|"));
        // Even after the error, the recording still counts as active, which keeps it open for the
        // resume.
        assertTrue(VoiceRecordingService.hasActiveRecording(app));
        // The worker is found by a tag equal to its class name, and exactly one must be queued.
        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfosByTag(ResumeRecordingWorker.class.getName()).get();
        assertEquals(1, work.size());
        // Run as WorkManager would (its instance outlives each test's Application under Robolectric)
        assertEquals(ListenableWorker.Result.success(), new ResumeRecordingWorker(app, params(work.get(0).getId())).doWork());
        Intent resume = shadowOf(app).getNextStartedService();
        assertEquals("com.prinenix.RESUME_RECORDING", resume.getAction());

        // The resume intent goes to the same service instance with start id 2. The service must
        // replace the failed recorder with a new one for V3.
        service.withIntent(resume).startCommand(0, 2);
        MediaRecorder resumed = ReflectionHelpers.getField(service.get(), "mediaRecorder");
        assertNotNull(resumed);
        assertNotEquals(recorder, resumed);
        assertTrue(VoiceRecordingService.isRecordingForAssignment(app, "V3"));
    }

    /**
     * Takes the next started-service intent, which must be a start request, and runs it through
     * create and start.
     */
    private ServiceController<VoiceRecordingService> runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.prinenix.START_RECORDING", started.getAction());
        ServiceController<VoiceRecordingService> service =
                Robolectric.buildService(VoiceRecordingService.class, started).create().startCommand(0, 1);
        idle();
        return service;
    }

    /**
     * Stores the task and sets its state to "En cours" before opening its detail screen.
     */
    private static CarCleaningDetailActivity open(String id) {
        task(id, "parking nord", "5-3-2025", AGENT);
        put("tasks/" + id + "/state", "En cours");
        return detail(id);
    }

    private static String label(CarCleaningDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.recordVoiceLabel)).getText().toString();
    }
}
