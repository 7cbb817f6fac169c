/*
 * Runs as a WorkManager job that restarts VoiceRecordingService with the resume action when the
 * service reports a recording still active. If there is no such recording, it does nothing. Any
 * exception is logged and becomes a failure result.
 */
package com.prinenix;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.prinenix.services.VoiceRecordingService;

/**
 * Worker qui reprend l'enregistrement vocal de manière asynchrone
 */
public class ResumeRecordingWorker extends Worker {

    private static final String TAG = "ResumeRecordingWorker";

    public ResumeRecordingWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Context context = getApplicationContext();
            
            // Vérifier s'il y a un enregistrement à reprendre
            if (VoiceRecordingService.hasActiveRecording(context)) {
                // Démarrer le service qui va reprendre l'enregistrement
                Intent serviceIntent = new Intent(context, VoiceRecordingService.class);
                serviceIntent.setAction("com.prinenix.RESUME_RECORDING");
                
                // From Android O on, this start must go through startForegroundService, which
                // requires the service to call startForeground promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
                
                Log.d(TAG, "Recording service started");
            }
            
            // Success is returned whether or not a recording was found, so the job is not retried
            // when there is nothing to resume.
            return Result.success();
        } catch (Exception e) {
            Log.e(TAG, "Error resuming recording", e);
            return Result.failure();
        }
    }
}
