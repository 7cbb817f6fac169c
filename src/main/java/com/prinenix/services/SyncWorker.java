package com.prinenix.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Worker qui vérifie s'il y a des données en attente
 * et démarre le service de synchronisation si nécessaire
 * (à partir d'Android 12, uploade lui-même les photos en attente)
 */
public class SyncWorker extends Worker {
    
    private static final String TAG = "SyncWorker";
    
    public SyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
    
    /**
     * Always reports success, so WorkManager never retries this run, even when nothing was
     * started.
     */
    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "SyncWorker démarré - vérification des données en attente");
        
        // Vérifier s'il y a des données en attente
        if (hasPendingData()) {
            Log.d(TAG, "Données en attente trouvées - démarrage du service de sync");
            startSyncService();
        } else {
            Log.d(TAG, "Aucune donnée en attente");
        }
        
        return Result.success();
    }
    
    /**
     * Vérifie s'il y a des données en attente dans SharedPreferences
     */
    private boolean hasPendingData() {
        // Only emptiness is tested and the stored content is never parsed; a missing key counts
        // the same as an empty value.
        Context context = getApplicationContext();
        
        // Vérifier les images en attente
        SharedPreferences imagesPrefs = context.getSharedPreferences("OfflineImages", Context.MODE_PRIVATE);
        String pendingImages = imagesPrefs.getString("pending_images", "");
        if (!pendingImages.isEmpty()) {
            return true;
        }
        
        // Vérifier les audios en attente
        SharedPreferences audioPrefs = context.getSharedPreferences("OfflineAudio", Context.MODE_PRIVATE);
        String pendingAudio = audioPrefs.getString("pending_audio", "");
        if (!pendingAudio.isEmpty()) {
            return true;
        }
        
        // Vérifier les mises à jour de statuts en attente
        SharedPreferences updatesPrefs = context.getSharedPreferences("OfflineUpdates", Context.MODE_PRIVATE);
        String pendingStatusUpdates = updatesPrefs.getString("pending_status_updates", "");
        if (!pendingStatusUpdates.isEmpty()) {
            return true;
        }
        
        // Vérifier les mises à jour de commentaires en attente
        String pendingCommentUpdates = updatesPrefs.getString("pending_comment_updates", "");
        if (!pendingCommentUpdates.isEmpty()) {
            return true;
        }
        
        // Vérifier les mises à jour d'édition en attente
        String pendingEditUpdates = updatesPrefs.getString("pending_edit_updates", "");
        if (!pendingEditUpdates.isEmpty()) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Démarre le service de synchronisation (avant Android 12)
     */
    private void startSyncService() {
        Context context = getApplicationContext();
        // Every kind of pending data is handed to PhotoUploadService; from Android 12 the photos
        // are uploaded here.
        Intent serviceIntent = new Intent(context, PhotoUploadService.class);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 a worker in the background may not start a foreground service (nor,
            // from Android 8, a plain one), but the work itself may run until its uploads end.
            // Uploads as PhotoUploadService does: what fails or is missing stays queued.
            AudioSyncWorker.uploadQueue(context.getSharedPreferences("OfflineImages", Context.MODE_PRIVATE),
                    "pending_images", "photos");
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On API 26+ the started service must call startForeground shortly after starting, or
            // the system stops it.
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
