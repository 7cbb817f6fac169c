package com.prinenix.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Service d'upload des photos en attente
 * - Ne se lance que si connexion disponible
 */
public class PhotoUploadService extends Service {

    private static final String TAG = "PhotoUploadService";
    private static final String CHANNEL_ID = "PhotoUploadChannel";
    /**
     * The same id is used for startForeground and for every update, so each update replaces the
     * foreground notification instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 1001;

    private StorageReference storageReference;
    private boolean isUploading = false;

    @Override
    public void onCreate() {
        super.onCreate();
        storageReference = FirebaseStorage.getInstance().getReference();
        // The channel has to exist before the foreground notification is posted, because on
        // Android 8+ a notification on an unknown channel is not shown.
        createNotificationChannel();

        // Démarrer en foreground pour éviter l'arrêt
        startForeground(NOTIFICATION_ID, createNotification("Préparation upload...", 0, 0));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a run is active does nothing, which keeps a single upload chain. A start
        // with no Wi-Fi or cellular transport stops the service; the queue waits for a later start.
        if (!isUploading && isNetworkAvailable()) {
            uploadPendingImages();
        } else if (!isUploading) {
            stopSelf();
        }
        // The intent is never read: every start reads the queue again from preferences.
        return START_REDELIVER_INTENT; // Redémarre si tué par le système
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Vérifie si une connexion réseau est disponible
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network network = cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                // Any other transport counts as offline here.
                return capabilities != null && (
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                );
            }
        }
        return false;
    }

    /**
     * Upload de toutes les images en attente
     */
    private void uploadPendingImages() {
        isUploading = true;

        SharedPreferences prefs = getSharedPreferences("OfflineImages", MODE_PRIVATE);
        // A missing key reads as an empty queue. Entries are comma-separated
        // "assignmentId|fileName|path", as CarCleaningDetailActivity writes them.
        String pendingImages = prefs.getString("pending_images", "");

        try {
            List<String> pending = new ArrayList<>(Arrays.asList(pendingImages.split(",")));

            if (pendingImages.isEmpty()) {
                Log.d(TAG, "✅ No pending images");
                stopSelf();
                return;
            }

            Log.d(TAG, "📷 Found " + pending.size() + " pending images");
            // Uploads are asynchronous. Each callback starts the next one, so only one file is in
            // flight at a time.
            uploadNextImage(pending, 0, prefs, pending.size());

        } catch (Exception e) {
            Log.e(TAG, "❌ Error reading pending images", e);
            stopSelf();
        }
    }

    /**
     * Upload récursif: une image à la fois
     * ⚠️ IMPORTANT: Cette méthode garde la photo dans la queue jusqu'à confirmation d'upload
     */
    private void uploadNextImage(List<String> pending, int index, SharedPreferences prefs, int totalImages) {
        if (index >= pending.size()) {
            // Fin de la queue atteinte: les photos uploadées en sont déjà sorties, les autres
            // (échec, fichier manquant) y restent pour un prochain essai
            prefs.edit().putString("pending_images", String.join(",", pending)).apply();
            Log.d(TAG, "✅ End of queue reached, stopping service");
            updateNotification("Upload terminé", totalImages, totalImages);
            stopSelf();
            return;
        }

        try {
            // An entry without its three fields throws here. The catch below skips it and
            // leaves it in the list.
            String[] parts = pending.get(index).split("\\|");
            String assignmentId = parts[0];
            String localPath = parts[2];

            File imageFile = new File(localPath);

            // ⚠️ Vérifier que le fichier existe encore
            if (!imageFile.exists()) {
                // Le fichier a été supprimé, passer au suivant
                Log.w(TAG, "⚠️ File not found: " + localPath);
                // A missing file stays in the list and is only skipped by moving the index
                // forward.
                uploadNextImage(pending, index + 1, prefs, totalImages);
                return;
            }

            // Mettre à jour la notification
            updateNotification("Upload en cours...", index, totalImages);

            // Uploader vers Firebase
            Uri fileUri = Uri.fromFile(imageFile);
            // For example, the entry "A12|img_1.jpg|.../img_1.jpg" gives "photos/A12/img_1.jpg".
            String storagePath = "photos/" + assignmentId + "/" + imageFile.getName();

            storageReference.child(storagePath)
                    .putFile(fileUri)
                    .addOnSuccessListener(taskSnapshot -> {
                        // ✅ SUCCÈS
                        Log.d(TAG, "✅ Uploaded: " + imageFile.getName());

                        // Supprimer le fichier local seulement après confirmation d'upload
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }

                        // Retirer de la queue SEULEMENT après confirmation
                        try {
                            // Removing shifts later entries down, so the next image is now at the
                            // same index. For [a, b, c], after a at 0 is removed, b is at 0. That
                            // is why the call below passes index and not index + 1.
                            pending.remove(index);

                            // Sauvegarder la queue mise à jour
                            prefs.edit()
                                    .putString("pending_images", String.join(",", pending))
                                    .apply();

                            // Passer à l'image suivante
                            uploadNextImage(pending, index, prefs, totalImages);

                        } catch (Exception e) {
                            Log.e(TAG, "❌ Error updating queue", e);
                            // En cas d'erreur, passer à la suivante
                            uploadNextImage(pending, index + 1, prefs, totalImages);
                        }
                    })
                    .addOnFailureListener(e -> {
                        // ❌ ÉCHEC - Garder le fichier local (ne pas supprimer)
                        Log.e(TAG, "❌ Upload failed: " + imageFile.getName(), e);

                        // Essayer la suivante
                        uploadNextImage(pending, index + 1, prefs, totalImages);
                    });

        } catch (Exception e) {
            Log.e(TAG, "❌ Error processing image", e);
            uploadNextImage(pending, index + 1, prefs, totalImages);
        }
    }

    /**
     * Créer le canal de notification (Android 8+)
     */
    private void createNotificationChannel() {
        // Notification channels only exist from API 26. On older versions the builder's channel id
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Upload de Photos",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("Upload automatique des photos en attente");

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Créer la notification de progression
     */
    private Notification createNotification(String text, int current, int total) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Upload de photos")
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true);

        // With a total of 0, no progress bar is shown. This is the case for the initial
        // "preparing" notification.
        if (total > 0) {
            builder.setProgress(total, current, false);
        }

        return builder.build();
    }

    /**
     * Mettre à jour la notification
     */
    private void updateNotification(String text, int current, int total) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, createNotification(text, current, total));
        }
    }
}
