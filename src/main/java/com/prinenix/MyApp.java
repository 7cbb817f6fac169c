/*
 * Starts app-wide work: it turns on Firebase Realtime Database disk persistence, registers a
 * network callback, and enqueues two unique periodic WorkManager jobs, SyncWorker on any connected
 * network and AudioSyncWorker on unmetered ones. Pending work is judged by non-empty strings under
 * set keys in three SharedPreferences files. When something is pending at start-up, or a network
 * with internet becomes available, a one-time SyncWorker is enqueued; on Wi-Fi, pending audio also
 * enqueues a one-time AudioSyncWorker.
 */
package com.prinenix;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.database.FirebaseDatabase;
import com.prinenix.services.AudioSyncWorker;
import com.prinenix.services.PhotoUploadService;
import com.prinenix.services.SyncWorker;

import java.util.concurrent.TimeUnit;

public class MyApp extends Application implements Configuration.Provider {

    private static final String TAG = "MyApp";
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        // Activer la persistance Firebase
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        registerNetworkCallback();
        // Planifier la synchronisation périodique
        schedulePeriodicSync();

    }

    /** WorkManager initializes on demand with this configuration, at its first getInstance. */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    private void schedulePeriodicSync() {
        // Contraintes pour n'exécuter que si connecté
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Fifteen minutes is WorkManager's minimum period for periodic work, so this job runs as
        // often as the library allows.
        PeriodicWorkRequest syncWork =
                new PeriodicWorkRequest.Builder(SyncWorker.class, 15, TimeUnit.MINUTES)
                        .setConstraints(constraints)
                        .addTag("sync_work")
                        .build();

        // A unique name with the UPDATE policy means each app start updates the one existing
        // "periodic_sync" job instead of adding a second copy.
        WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork(
                        "periodic_sync",
                        ExistingPeriodicWorkPolicy.UPDATE,
                        syncWork
                );

        Log.d(TAG, "Synchronisation périodique configurée (toutes les 15 minutes)");

        // An unmetered network, such as Wi-Fi, keeps audio uploads off metered data.
        Constraints audioConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build();

        PeriodicWorkRequest audioSyncWork =
                new PeriodicWorkRequest.Builder(AudioSyncWorker.class, 15, TimeUnit.MINUTES)
                        .setConstraints(audioConstraints)
                        .addTag("audio_sync_work")
                        .build();

        WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork(
                        "audio_sync",
                        ExistingPeriodicWorkPolicy.UPDATE,
                        audioSyncWork
                );

        Log.d(TAG, "Synchronisation audio WiFi configurée");

        // Déclencher une synchronisation immédiate si des données sont en attente
        if (hasPendingData()) {
            scheduleImmediateSync();
        }
    }

    private void scheduleImmediateSync() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest immediateWork =
                new OneTimeWorkRequest.Builder(SyncWorker.class)
                        .setConstraints(constraints)
                        .addTag("immediate_sync")
                        .build();

        // Plain enqueue is not unique, so each call adds its own request, and repeated network
        // events can queue several SyncWorker runs.
        WorkManager.getInstance(this).enqueue(immediateWork);
        Log.d(TAG, "Synchronisation immédiate planifiée");
    }

    private void registerNetworkCallback() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager, no callback is registered, and only the start-up check
        // and the periodic jobs trigger syncing.
        if (cm == null) return;

        // Only networks offering internet trigger the callback.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                Log.d(TAG, "Network available - checking for pending data");
                // hasPendingData also counts pending audio, so on Wi-Fi with audio waiting both a
                // SyncWorker and an AudioSyncWorker request are enqueued.
                if (hasPendingData()) {
                    Log.d(TAG, "Pending data found - scheduling immediate sync");
                    scheduleImmediateSync();
                }

                // Déclencher la synchronisation audio sur WiFi
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Log.d(TAG, "WiFi connected - checking for pending audio");
                    if (hasPendingAudio()) {
                        Log.d(TAG, "Pending audio found - scheduling immediate audio sync");
                        scheduleImmediateAudioSync();
                    }
                }
            }
        };
        cm.registerNetworkCallback(request, networkCallback);
    }

    private boolean hasPendingAudio() {
        // Reads the same "OfflineAudio" file and key as hasPendingData; a missing key yields the
        // empty default and counts as nothing pending.
        SharedPreferences audioPrefs = getSharedPreferences("OfflineAudio", MODE_PRIVATE);
        String pendingAudio = audioPrefs.getString("pending_audio", "");
        return !pendingAudio.isEmpty();
    }

    private void scheduleImmediateAudioSync() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build();

        // Shares the UNMETERED constraint of the periodic audio job, so even when enqueued it
        // waits for an unmetered network.
        OneTimeWorkRequest immediateWork =
                new OneTimeWorkRequest.Builder(AudioSyncWorker.class)
                        .setConstraints(constraints)
                        .addTag("immediate_audio_sync")
                        .build();

        WorkManager.getInstance(this).enqueue(immediateWork);
        Log.d(TAG, "Synchronisation audio immédiate planifiée");
    }

    /**
     * Checks five keys in order and returns at the first non-empty one; if only
     * "pending_edit_updates" holds a value, the final line returns true.
     */
    private boolean hasPendingData() {
        // Vérifier dans les SharedPreferences
        SharedPreferences imageQueue = getSharedPreferences("OfflineImages", MODE_PRIVATE);
        String pendingImages = imageQueue.getString("pending_images", "");
        if (!pendingImages.isEmpty()) return true;

        SharedPreferences audioQueue = getSharedPreferences("OfflineAudio", MODE_PRIVATE);
        String pendingAudio = audioQueue.getString("pending_audio", "");
        if (!pendingAudio.isEmpty()) return true;

        SharedPreferences updateQueue = getSharedPreferences("OfflineUpdates", MODE_PRIVATE);
        String pendingStatus = updateQueue.getString("pending_status_updates", "");
        if (!pendingStatus.isEmpty()) return true;

        // Comments and edits share the "OfflineUpdates" file with status updates, each under its
        // own key.
        String pendingComments = updateQueue.getString("pending_comment_updates", "");
        if (!pendingComments.isEmpty()) return true;

        String pendingEdits = updateQueue.getString("pending_edit_updates", "");
        return !pendingEdits.isEmpty();
    }

    private void startSyncService() {
        Intent serviceIntent = new Intent(this, PhotoUploadService.class);
        // From Android O on, a service started in the background must go through
        // startForegroundService and then call startForeground within a few seconds, or the system
        // stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }
}
