package com.prinenix.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Worker qui uploade les enregistrements vocaux en attente (OfflineAudio/pending_audio)
 * vers audio/<assignmentId>/<fichier>
 */
public class AudioSyncWorker extends Worker {

    private static final String TAG = "AudioSyncWorker";

    public AudioSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * An uploaded file is deleted and dropped from the queue; a failed one keeps its file and its
     * entry, and the work is retried.
     */
    @NonNull
    @Override
    public Result doWork() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("OfflineAudio", Context.MODE_PRIVATE);
        String pendingAudio = prefs.getString("pending_audio", "");

        if (pendingAudio.isEmpty()) {
            Log.d(TAG, "Aucun audio en attente");
            return Result.success();
        }

        StorageReference storageReference = FirebaseStorage.getInstance().getReference();
        List<String> uploaded = new ArrayList<>();

        // Format: assignmentId|fileName|audioPath
        for (String entry : pendingAudio.split(",")) {
            String[] parts = entry.split("\\|");
            File audioFile = new File(parts[2]);
            try {
                // A Worker runs off the main thread, so it waits for the upload here.
                Tasks.await(storageReference.child("audio/" + parts[0] + "/" + parts[1])
                        .putFile(Uri.fromFile(audioFile)));
                audioFile.delete();
                uploaded.add(entry);
                Log.d(TAG, "Audio uploaded: " + parts[1]);
            } catch (Exception e) {
                Log.e(TAG, "Audio upload failed: " + parts[1], e);
            }
        }

        // The queue is read again: the recording service may have added entries meanwhile.
        List<String> remaining = new ArrayList<>();
        for (String entry : prefs.getString("pending_audio", "").split(",")) {
            if (!entry.isEmpty() && !uploaded.contains(entry)) {
                remaining.add(entry);
            }
        }
        prefs.edit().putString("pending_audio", String.join(",", remaining)).apply();

        return remaining.isEmpty() ? Result.success() : Result.retry();
    }
}
