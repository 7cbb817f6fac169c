package com.prinenix.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.prinenix.ResumeRecordingWorker;

import java.io.File;

/**
 * Service d'enregistrement vocal d'une prestation
 * - Enregistre le micro dans un fichier de l'app, une prestation à la fois
 * - À l'arrêt, le fichier est mis en attente dans OfflineAudio/pending_audio (AudioSyncWorker l'uploade)
 */
public class VoiceRecordingService extends Service {

    private static final String TAG = "VoiceRecordingService";
    private static final String CHANNEL_ID = "VoiceRecordingChannel";
    private static final int NOTIFICATION_ID = 1002;

    private static final String ACTION_START = "com.prinenix.START_RECORDING";
    private static final String ACTION_STOP = "com.prinenix.STOP_RECORDING";
    private static final String ACTION_RESUME = "com.prinenix.RESUME_RECORDING";
    private static final String ACTION_STATUS = "com.prinenix.RECORDING_STATUS";

    // The recording state outlives the service, so screens and ResumeRecordingWorker read it here.
    private static final String PREFS = "VoiceRecording";
    private static final String KEY_ASSIGNMENT_ID = "recording_assignment_id";

    private MediaRecorder mediaRecorder;
    private File audioFile;
    private String assignmentId;

    public static boolean hasActiveRecording(Context context) {
        return getRecordingAssignmentId(context) != null;
    }

    public static String getRecordingAssignmentId(Context context) {
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_ASSIGNMENT_ID, null);
    }

    public static boolean isRecordingForAssignment(Context context, String assignmentId) {
        return assignmentId.equals(getRecordingAssignmentId(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();

        // Démarrer en foreground pour que l'enregistrement continue écran éteint
        startForeground(NOTIFICATION_ID, createNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();

        if (ACTION_STOP.equals(action)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // A resume continues the interrupted recording's assignment in a new file.
        String id = ACTION_RESUME.equals(action)
                ? getRecordingAssignmentId(this)
                : intent.getStringExtra("assignment_id");

        if (id == null) {
            stopSelf();
        } else if (mediaRecorder == null) {
            startRecording(id);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startRecording(String id) {
        assignmentId = id;
        File audioDir = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "offline_audio");
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        audioFile = new File(audioDir, "audio_" + System.currentTimeMillis() + ".m4a");

        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
            // The system interrupts the recording (e.g. the media server died): what was recorded
            // is saved, the state stays active, and ResumeRecordingWorker starts a new file.
            mediaRecorder.setOnErrorListener((mr, what, extra) -> {
                Log.e(TAG, "Recording interrupted: " + what);
                saveRecording();
                WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(ResumeRecordingWorker.class));
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "Failed to start recording", e);
            mediaRecorder.release();
            mediaRecorder = null;
            // The screen already shows "recording": the status tells it otherwise.
            broadcastStatus(false, null);
            stopSelf();
            return;
        }

        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(KEY_ASSIGNMENT_ID, id).apply();
        broadcastStatus(true, null);
        Log.d(TAG, "Recording started for assignment: " + id + " in " + audioFile.getName());
    }

    /**
     * Arrête le MediaRecorder et met le fichier en attente d'upload
     */
    private void saveRecording() {
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was received; the file is kept as it is.
            Log.e(TAG, "Error stopping recorder", e);
        }
        mediaRecorder.release();
        mediaRecorder = null;
        queueAudioForUpload();
    }

    /**
     * Stocker: assignmentId|fileName|audioPath, séparés par des virgules (comme pending_images)
     */
    private void queueAudioForUpload() {
        SharedPreferences prefs = getSharedPreferences("OfflineAudio", MODE_PRIVATE);
        String pendingAudio = prefs.getString("pending_audio", "");

        String newEntry = assignmentId + "|" + audioFile.getName() + "|" + audioFile.getAbsolutePath();
        String updatedPending = pendingAudio.isEmpty() ? newEntry : pendingAudio + "," + newEntry;

        prefs.edit().putString("pending_audio", updatedPending).apply();
        Log.d(TAG, "Audio queued for upload: " + audioFile.getName() + " for assignment: " + assignmentId);
    }

    private void broadcastStatus(boolean isRecording, String audioFilePath) {
        Intent intent = new Intent(ACTION_STATUS);
        intent.putExtra("assignment_id", assignmentId);
        intent.putExtra("is_recording", isRecording);
        if (audioFilePath != null) {
            intent.putExtra("audio_file_path", audioFilePath);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The screen stops the recording with stopService, which ends here: the file is saved and
     * queued, and the state is cleared.
     */
    @Override
    public void onDestroy() {
        String savedPath = null;
        if (mediaRecorder != null) {
            saveRecording();
            savedPath = audioFile.getAbsolutePath();
        }
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().remove(KEY_ASSIGNMENT_ID).apply();
        broadcastStatus(false, savedPath);
        super.onDestroy();
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Enregistrement vocal",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("Enregistrement vocal de la prestation en cours");

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    private Notification createNotification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Enregistrement vocal")
                .setContentText("Enregistrement de la prestation en cours...")
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .build();
    }
}
