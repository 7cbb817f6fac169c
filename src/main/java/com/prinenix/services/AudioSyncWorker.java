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

        List<String> remaining = uploadQueue(prefs, "pending_audio", "audio");
        return remaining.isEmpty() ? Result.success() : Result.retry();
    }

    /**
     * Uploads each "assignmentId|fileName|path" entry of a queue to folder/assignmentId/fileName,
     * waiting for each (a Worker runs off the main thread). An uploaded file is deleted and leaves
     * the queue; a failed or missing one stays. Returns what stays queued.
     */
    static List<String> uploadQueue(SharedPreferences prefs, String key, String folder) {
        StorageReference storageReference = FirebaseStorage.getInstance().getReference();
        List<String> uploaded = new ArrayList<>();

        for (String entry : prefs.getString(key, "").split(",")) {
            if (entry.isEmpty()) continue;
            try {
                String[] parts = entry.split("\\|");
                File file = new File(parts[2]);
                Tasks.await(storageReference.child(folder + "/" + parts[0] + "/" + parts[1])
                        .putFile(Uri.fromFile(file)));
                file.delete();
                uploaded.add(entry);
                Log.d(TAG, "Uploaded: " + entry);
            } catch (Exception e) {
                Log.e(TAG, "Upload failed: " + entry, e);
            }
        }

        // The queue is read again: entries may have been added meanwhile.
        List<String> remaining = new ArrayList<>();
        for (String entry : prefs.getString(key, "").split(",")) {
            if (!entry.isEmpty() && !uploaded.contains(entry)) {
                remaining.add(entry);
            }
        }
        prefs.edit().putString(key, String.join(",", remaining)).apply();
        return remaining;
    }
}
