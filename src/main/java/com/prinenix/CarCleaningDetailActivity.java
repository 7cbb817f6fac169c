/*
 * Shows one car-cleaning task, read once from the Realtime Database "tasks" node by the id in the
 * launching intent, and lets the agent take photos, edit a comment, step the task status forward
 * and start or stop voice recording through a service. onCreate wires everything in a fixed order.
 * The task arrives asynchronously, so every user action and the map marker first check that it has
 * loaded. When neither Wi-Fi nor cellular is present, photos, status changes and comments go into
 * comma-separated queues in SharedPreferences. A network callback replays those queues, sending
 * only the newest status and comment per task. Photos go to Firebase Storage under photos/<task
 * id>/ and, when configured, by email, and status and comment edits are also broadcast locally to
 * other screens.
 */
package com.prinenix;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.prinenix.services.EmailSender;
import com.prinenix.services.VoiceRecordingService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnMapReadyCallback so the map fragment hands its GoogleMap to onMapReady. The task
 * load also calls that method by hand when the map was ready first.
 */
public class CarCleaningDetailActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = "CarCleaningDetail";

    /**
     * Shows and advances the status. Its text comes from states[currentState] and its background
     * from colors[currentState].
     */
    private Button stateButton;

    /**
     * Created only after the task loads, in setupRecyclerView. Code that adds photos before then
     * must check that the task is loaded.
     */
    private PhotoAdapter photoAdapter;
    private List<String> photoUrls;
    // Camera2 API
    private Camera2Manager camera2Manager;
    /**
     * Set while the fullscreen capture dialog exists. closeCameraDialog dismisses it and clears it
     * together with the camera manager.
     */
    private AlertDialog cameraDialog;
    // location
    private GoogleMap googleMap;
    // Firebase
    private FirebaseAuth mAuth;
    /**
     * Points at the tasks node. Each child is keyed by task id and carries fields such as state
     * and comment, which are updated one field at a time.
     */
    private DatabaseReference databaseTasks;
    private StorageReference storageReference;
    // Network
    private ConnectivityManager connectivityManager;
    /**
     * Kept so onDestroy can unregister it. It is set to null afterwards, so a second unregister
     * call does nothing.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    // permission
    private ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * A separate launcher from the camera one, so a microphone grant leads to toggleVoiceRecording
     * and a camera grant to the capture dialog.
     */
    private ActivityResultLauncher<String[]> audioPermissionLauncher;
    // voice
    private boolean isRecording = false;
    private ImageButton recordVoiceButton;
    private TextView recordVoiceLabel;
    /**
     * Id taken from the launching intent. It is available before the task loads, which is why the
     * recording receiver and checkCurrentRecordingState filter on it rather than on assignment.
     */
    private String assignmentId;
    /**
     * Null until the single database read succeeds. Handlers that need it show a "please wait"
     * toast and return while it is null.
     */
    private CarCleaningAssignment assignment;

    // Views
    private TextView carImmatriculation;
    private TextView siteTextView;
    private ImageView carPhotoImageView;
    private TextView agentNameTextView;
    private TextView addressTextView;
    private TextView dateTextView;
    private TextView carNameTextView;
    private RecyclerView photosRecyclerView;
    private ImageButton takePhotoButton;
    private TextView commentEditText;
    private Button btnComment;
    private TextView commentTextView;
    private TextView nameClientTextView;
    private TextView numberClientTextView;
    private TextView prestationTypeTextView;
    private TextView NoteTextView;
    private Button btnDashboard;
    /**
     * Shown while the task loads and while a photo is processed. Each async branch hides it again
     * on success and on failure.
     */
    private ProgressBar loadingSpinner;

    /**
     * Index 0 to 3 into states and colors. It is derived from the stored status by
     * updateStateFromAssignment and advanced by cycleState.
     */
    private int currentState = 0;
    /**
     * Status strings written to the database as-is. Their order sets the cycle, and they contain
     * no ':' or ',', which the offline status queue format relies on.
     */
    private final String[] states = {"En attente", "En cours", "Terminé", "Annulé"};
    /**
     * Hex colors matched to states by index, for example index 2 "Terminé" gives "#4CAF50".
     */
    private final String[] colors = {"#FFC107", "#03A9F4", "#4CAF50", "#ff5733"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_cleaning_detail);

        // Firebase and views must exist before loadAssignmentData, because it reads databaseTasks
        // and shows loadingSpinner.
        initializeFirebase();
        initializeViews();
        // Launchers are registered here because registerForActivityResult has to be called before
        // the activity reaches the started state.
        initializePermissionLauncher();
        setupActionBar();
        // When the id is missing, loadAssignmentData calls finish(), which only schedules closing.
        // The remaining setup below still runs.
        loadAssignmentData();
        setupListeners();
        setupMap();
        // The system calls onAvailable at once for a network that already matches. So pending
        // queues are replayed at start-up when the device is online, possibly before the task has
        // loaded.
        registerNetworkCallback();
        // Runs after loadAssignmentData has set assignmentId, so the initial recording-state check
        // can match this task.
        registerVoiceRecordingReceiver();
    }

    private void initializeFirebase() {
        mAuth = FirebaseAuth.getInstance();
        // Uses a region-specific database instance rather than the default one, and keeps only the
        // tasks child.
        databaseTasks = FirebaseDatabase.getInstance("https://example-project-default-rtdb.europe-west1.firebasedatabase.app/")
                .getReference().child("tasks");
        storageReference = FirebaseStorage.getInstance().getReference();
        // Keeps the tasks node synchronized in the client cache even without an active listener.
        // Reads and later writes then work against locally held data.
        databaseTasks.keepSynced(true);
    }

    private void initializeViews() {
        loadingSpinner = findViewById(R.id.loadingSpinner);
        carImmatriculation = findViewById(R.id.car_immatriculation);
        siteTextView = findViewById(R.id.site);
        carPhotoImageView = findViewById(R.id.car_photo);
        agentNameTextView = findViewById(R.id.agent_name);
        addressTextView = findViewById(R.id.cleaning_address);
        dateTextView = findViewById(R.id.cleaning_date);
        carNameTextView = findViewById(R.id.car_name);
        photosRecyclerView = findViewById(R.id.photosRecyclerView);
        takePhotoButton = findViewById(R.id.takePhotoButton);
        commentEditText = findViewById(R.id.commentEditText);
        btnComment = findViewById(R.id.btnComment);
        commentTextView = findViewById(R.id.comment);
        nameClientTextView = findViewById(R.id.nameClient);
        numberClientTextView = findViewById(R.id.numberClient);
        prestationTypeTextView = findViewById(R.id.prestation);
        NoteTextView = findViewById(R.id.note);
        stateButton = findViewById(R.id.stateButton);
        btnDashboard = findViewById(R.id.btn_dashboard);
        recordVoiceButton = findViewById(R.id.recordVoiceButton);
        recordVoiceLabel = findViewById(R.id.recordVoiceLabel);

        // Created here so the list exists before setupRecyclerView hands it to the adapter after
        // the task loads.
        photoUrls = new ArrayList<>();
    }

    private void initializePermissionLauncher() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                permissions -> {
                    // getOrDefault gives false when CAMERA is absent from the result, for example
                    // when the request is cancelled. Only the camera grant decides here, even when
                    // the storage permissions were requested as well.
                    if (permissions.getOrDefault(Manifest.permission.CAMERA, false)) {
                        showCameraDialog();
                    } else {
                        handlePermissionDenied();
                    }
                }
        );

        audioPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                permissions -> {
                    // A granted microphone permission leads straight into toggleVoiceRecording,
                    // which starts recording because isRecording is false at that point.
                    if (permissions.getOrDefault(Manifest.permission.RECORD_AUDIO, false)) {
                        toggleVoiceRecording();
                    } else {
                        handleAudioPermissionDenied();
                    }
                }
        );
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Infos Prestation");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadAssignmentData() {
        assignmentId = getIntent().getStringExtra("assignmentId");

        // Without an id there is nothing to read. The activity closes, and any action still
        // reached is stopped by the null-assignment guards.
        if (assignmentId == null || assignmentId.isEmpty()) {
            Log.e(TAG, "No assignment ID received");
            Toast.makeText(this, "Erreur: Données manquantes", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.d(TAG, "Loading assignment: " + assignmentId);

        // Stays visible until one of the two listener callbacks below hides it.
        loadingSpinner.setVisibility(View.VISIBLE);

        // A one-time read, so later changes to this task in the database do not refresh the
        // screen.
        databaseTasks.child(assignmentId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Maps the snapshot's fields onto CarCleaningAssignment. The result is null when
                // no node exists under this id, which the next check handles.
                assignment = snapshot.getValue(CarCleaningAssignment.class);
                loadingSpinner.setVisibility(View.GONE);

                if (assignment == null) {
                    Log.e(TAG, "Assignment not found in database");
                    Toast.makeText(CarCleaningDetailActivity.this, "Erreur: Prestation non trouvée", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // A stored node may lack an id field. The key is filled in because photo paths,
                // queue entries and broadcasts all use assignment.getId().
                if (assignment.getId() == null) {
                    assignment.setId(assignmentId);
                }

                Log.d(TAG, "Assignment loaded from Firebase: " + assignment.getId());

                // Populate views
                populateViews();
                // Must precede loadExistingPhotos, which adds entries through photoAdapter.
                setupRecyclerView();
                loadExistingPhotos();
                // The map may have been ready before the task: its marker is placed now.
                if (googleMap != null) onMapReady(googleMap);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                loadingSpinner.setVisibility(View.GONE);
                Log.e(TAG, "Failed to load assignment: " + error.getMessage());
                Toast.makeText(CarCleaningDetailActivity.this, "Erreur de chargement", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void populateViews() {
        // Sets currentState first, so the color below and the next cycleState step start from the
        // stored status.
        updateStateFromAssignment();
        // The label shows the stored string as-is. An unrecognised status therefore shows its raw
        // text with the color of index 0.
        stateButton.setText("Prise en charge: " + assignment.getState());
        stateButton.setBackgroundColor(Color.parseColor(colors[currentState]));

        carImmatriculation.setText(assignment.getCarImmatriculation());
        carNameTextView.setText(capitalizeFirstLetter(assignment.getCarName()));
        siteTextView.setText(capitalizeFirstLetter(assignment.getSite()));
        addressTextView.setText(capitalizeFirstLetter(assignment.getAddress()));
        agentNameTextView.setText(capitalizeFirstLetter(assignment.getAgentName()));
        dateTextView.setText(DateFormatter.reformatDate(assignment.getDate()));
        nameClientTextView.setText(capitalizeFirstLetter(assignment.getNameClient()));
        numberClientTextView.setText(assignment.getNumberClient());
        prestationTypeTextView.setText(capitalizeFirstLetter(assignment.getPrestationType()));
        NoteTextView.setText("Note: " + assignment.getNote());
        // The comment fills both the editable field and the read-only view. saveComment reads the
        // edit field back.
        commentEditText.setText(assignment.getComment());
        commentTextView.setText(assignment.getComment());
    }

    private void updateStateFromAssignment() {
        String state = assignment.getState();
        // Maps the stored status to its index, for example "Terminé" to 2. Any other value falls
        // back to 0, which also brings back the photo requirement in cycleState.
        switch (state) {
            case "En attente":
                currentState = 0;
                break;
            case "En cours":
                currentState = 1;
                break;
            case "Terminé":
                currentState = 2;
                break;
            case "Annulé":
                currentState = 3;
                break;
            default:
                currentState = 0;
        }
    }

    private void setupRecyclerView() {
        photoAdapter = new PhotoAdapter(this, photoUrls);
        // Horizontal, non-reversed strip of thumbnails.
        photosRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photosRecyclerView.setAdapter(photoAdapter);
    }

    private void loadExistingPhotos() {
        // Charger les photos offline
        loadOfflinePhotos();

        // Charger les photos depuis Firebase
        storageReference.child("photos/" + assignment.getId()).listAll()
                .addOnSuccessListener(listResult -> {
                    if (listResult.getItems().size() == 0) {
                        Log.d(TAG, "No existing photos on server");
                        return;
                    }

                    // Each download URL is fetched independently. containsPhoto keeps a URL that
                    // is already shown from being added twice.
                    for (StorageReference item : listResult.getItems()) {
                        item.getDownloadUrl().addOnSuccessListener(uri -> {
                            String photoUrl = uri.toString();

                            // Vérifier que la photo n'existe pas déjà
                            if (!photoAdapter.containsPhoto(photoUrl)) {
                                photoAdapter.addPhoto(photoUrl);
                            }
                        });
                    }
                })
                .addOnFailureListener(e -> Log.e(TAG, "Failed to load photos: " + e.getMessage()));
    }

    /**
     * Charge les photos en attente d'upload stockées localement
     */
    private void loadOfflinePhotos() {
        // Same preferences file and key that queueImageForUpload writes and uploadPendingImages
        // and removeFromQueue read.
        SharedPreferences prefs = getSharedPreferences("OfflineImages", MODE_PRIVATE);
        String pending = prefs.getString("pending_images", "");

        if (pending.isEmpty()) {
            Log.d(TAG, "No offline photos");
            return;
        }

        // The queue is a comma-joined list with one entry per photo waiting for upload.
        String[] entries = pending.split(",");
        int loadedCount = 0;

        for (String entry : entries) {
            // Entries containing '|' are split on it, and others on ':', so both separators are
            // read. The path is taken as the last part, so "A1|p.jpg|/x/p.jpg" gives task A1 and
            // path /x/p.jpg.
            String[] parts = entry.contains("|") ? entry.split("\\|") : entry.split(":");

            if (parts.length >= 3) {
                String assignmentId = parts[0];
                String filePath = parts[parts.length - 1];

                // Only this task's entries are shown. Entries for other tasks stay queued and are
                // still uploaded by uploadPendingImages.
                if (assignmentId.equals(assignment.getId())) {
                    File photoFile = new File(filePath);

                    // A missing file is only logged. The entry stays in the queue, and
                    // uploadPendingImages also skips it because it checks exists() too.
                    if (photoFile.exists()) {
                        String uriString = "file://" + filePath;

                        // Vérifier qu'elle existe pas déjà
                        if (!photoAdapter.containsPhoto(uriString)) {
                            photoAdapter.addPhoto(uriString);
                            loadedCount++;
                            Log.d(TAG, "Loaded offline photo: " + filePath);
                        }
                    } else {
                        Log.w(TAG, "Offline photo file not found: " + filePath);
                    }
                }
            }
        }

        if (loadedCount > 0) {
            Log.d(TAG, "Loaded " + loadedCount + " offline photos for assignment " + assignment.getId());
        }
    }

    private void setupListeners() {
        takePhotoButton.setOnClickListener(v -> initiateTakePhoto());
        btnComment.setOnClickListener(v -> saveComment());
        stateButton.setOnClickListener(v -> cycleState());
        btnDashboard.setOnClickListener(v -> navigateToDashboard());
        recordVoiceButton.setOnClickListener(view -> initiateVoiceRecording());
    }

    private void initiateTakePhoto() {
        // The task id is required because the photo's storage path and any queue entry are built
        // from it.
        if (assignment == null || assignment.getId() == null) {
            Toast.makeText(this, "Chargement en cours, veuillez patienter...", Toast.LENGTH_SHORT).show();
            Log.w(TAG, "Assignment not loaded yet, cannot take photo");
            return;
        }

        if (checkCameraPermission()) {
            showCameraDialog();
        } else {
            requestCameraPermission();
        }
    }

    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        // From Android 10 only the camera is requested. Older versions also ask for storage read
        // and write, though the result callback looks only at CAMERA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionLauncher.launch(new String[]{Manifest.permission.CAMERA});
        } else {
            permissionLauncher.launch(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            });
        }
    }

    private void showCameraDialog() {
        // Fullscreen theme, so the preview fills the screen instead of a small dialog box.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_camera_capture, null);
        builder.setView(dialogView);

        TextureView textureView = dialogView.findViewById(R.id.camera_preview);
        Button captureButton = dialogView.findViewById(R.id.btn_capture);
        Button closeButton = dialogView.findViewById(R.id.btn_close);

        // The dialog is created before the manager so the capture callbacks below can always
        // dismiss it through closeCameraDialog.
        cameraDialog = builder.create();

        // Initialiser Camera2Manager
        camera2Manager = new Camera2Manager(this, textureView);

        // Listener pour le TextureView
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // The camera is opened only once the preview surface exists, so the preview has a
            // target to draw into.
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                // Ouvrir la caméra
                camera2Manager.openCamera(new Camera2Manager.CaptureCallback() {
                    @Override
                    public void onPhotoTaken(File photoFile) {
                        // Runs on the UI thread because handlePhotoTaken and closeCameraDialog
                        // touch views and dialogs.
                        runOnUiThread(() -> {
                            Log.d(TAG, "Photo captured: " + photoFile.getAbsolutePath());
                            handlePhotoTaken(photoFile);
                            closeCameraDialog();
                        });
                    }

                    @Override
                    public void onError(String error) {
                        runOnUiThread(() -> {
                            Log.e(TAG, "Camera error: " + error);
                            Toast.makeText(
                                    CarCleaningDetailActivity.this,
                                    "Erreur caméra",
                                    Toast.LENGTH_SHORT
                            ).show();
                            // Any camera error ends the session: the camera is closed and the
                            // dialog dismissed.
                            closeCameraDialog();
                        });
                    }
                });
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {}

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // Fermer la caméra quand le surface est détruit
                if (camera2Manager != null) {
                    camera2Manager.closeCamera();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {}
        });

        // Bouton capturer
        captureButton.setOnClickListener(v -> {
            // closeCameraDialog sets the manager to null, so a tap after closing does nothing.
            if (camera2Manager != null) {
                camera2Manager.takePicture();
            }
        });

        // Bouton fermer
        closeButton.setOnClickListener(v -> closeCameraDialog());

        cameraDialog.show();
    }

    /**
     * Both parts check their field first. A repeated call, such as the one in onDestroy after a
     * capture, therefore finds nothing to close.
     */
    private void closeCameraDialog() {
        // Fermer la caméra
        if (camera2Manager != null) {
            camera2Manager.closeCamera();
            // A fresh Camera2Manager is built each time showCameraDialog runs.
            camera2Manager = null;
        }
        // Fermer le dialog
        if (cameraDialog != null && cameraDialog.isShowing()) {
            cameraDialog.dismiss();
            cameraDialog = null;
        }
    }


    /**
     * Order: email first when configured, then upload when online. Otherwise the file is moved
     * into the app's offline_images folder and queued. The spinner shown here is hidden by the
     * upload callbacks or in the branches below.
     */
    private void handlePhotoTaken(File photoFile) {
        try {
            loadingSpinner.setVisibility(View.VISIBLE);
            // The file URI's last path segment is the file name, which becomes the storage object
            // name and the key used to clear the queue.
            Uri photoUri = Uri.fromFile(photoFile);

            // Envoyer la photo par email
            sendPhotoByEmail(photoFile);

            // Vérifier la connexion internet
            if (isNetworkAvailable()) {
                uploadPhotoToFirebase(photoUri);
            } else {
                // Déplacer le fichier vers le dossier offline_images
                File offlineDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "offline_images");
                if (!offlineDir.exists()) {
                    offlineDir.mkdirs();
                }

                File destFile = new File(offlineDir, photoFile.getName());

                // Déplacer le fichier
                boolean moved = photoFile.renameTo(destFile);

                if (moved) {
                    // Stores the file name and absolute path. removeFromQueue later matches on the
                    // name once the upload succeeds.
                    queueImageForUpload(destFile.getName(), destFile.getAbsolutePath());
                    photoAdapter.addPhoto("file://" + destFile.getAbsolutePath());
                    // Scrolls to the newest thumbnail, which addPhoto appended at the end.
                    photosRecyclerView.scrollToPosition(photoAdapter.getItemCount() - 1);
                    loadingSpinner.setVisibility(View.GONE);

                    new MaterialAlertDialogBuilder(this)
                            .setTitle("Mode hors ligne")
                            .setMessage("La photo a été sauvegardée localement.\n\nElle sera uploadée automatiquement dès que la connexion sera rétablie.")
                            .setPositiveButton("OK", (dialogOffline, which) -> dialogOffline.dismiss())
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .show();
                } else {
                    Toast.makeText(this, "Erreur traitement photo", Toast.LENGTH_SHORT).show();
                    loadingSpinner.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception in the steps above ends here, with the spinner hidden and a generic
            // error toast.
            Log.e(TAG, "Error handling photo", e);
            Toast.makeText(this, "Erreur traitement photo", Toast.LENGTH_SHORT).show();
            loadingSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Envoie la photo capturée par email si l'email est configuré
     */
    private void sendPhotoByEmail(File photoFile) {
        // Vérifier si l'email est configuré
        if (!EmailSender.isConfigured(this)) {
            Log.w(TAG, "Email not configured, skipping email send");
            return;
        }

        // Créer le sujet et le message de l'email
        String subject = "Photo prestation - " + assignment.getSite() + " - " + assignment.getCarImmatriculation();

        // The body lists the task fields one per line, and the comment line is added only when the
        // comment is non-empty.
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("Détails de la prestation:\n\n");
        messageBuilder.append("Site: ").append(assignment.getSite()).append("\n");
        messageBuilder.append("Adresse: ").append(assignment.getAddress()).append("\n");
        messageBuilder.append("Véhicule: ").append(assignment.getCarName()).append("\n");
        messageBuilder.append("Immatriculation: ").append(assignment.getCarImmatriculation()).append("\n");
        messageBuilder.append("Date: ").append(assignment.getDate()).append("\n");
        messageBuilder.append("Agent: ").append(assignment.getAgentName()).append("\n");
        messageBuilder.append("Type de prestation: ").append(assignment.getPrestationType()).append("\n");

        if (assignment.getComment() != null && !assignment.getComment().isEmpty()) {
            messageBuilder.append("Commentaire: ").append(assignment.getComment()).append("\n");
        }

        // Envoyer l'email avec la photo en pièce jointe
        EmailSender emailSender = new EmailSender(this);
        // The result comes back through the callback. Success shows a toast and failure is only
        // logged. The upload in handlePhotoTaken does not wait for it.
        emailSender.sendEmailWithAttachment(subject, messageBuilder.toString(), photoFile, new EmailSender.EmailCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Email sent successfully");
                Toast.makeText(CarCleaningDetailActivity.this, "Photo envoyée par email", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "Email send failed: " + error);
            }
        });
    }

    /**
     * Queue une mise à jour de statut pour synchronisation ultérieure
     */
    private void queueStatusUpdate(String newState) {
        // Same preferences file as the comment queue, but under a different key.
        SharedPreferences prefs = getSharedPreferences("OfflineUpdates", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String pendingUpdates = prefs.getString("pending_status_updates", "");
        // The timestamp lets uploadPendingStatusUpdates keep only the newest status per task.
        long timestamp = System.currentTimeMillis();

        // Format: assignmentId:state:timestamp
        String newUpdate = assignment.getId() + ":" + newState + ":" + timestamp;

        // Entries are appended and never replaced here: "" becomes "A1:En cours:100", then "A1:En
        // cours:100,A1:Terminé:200".
        String updatesToSave = pendingUpdates.isEmpty()
                ? newUpdate
                : pendingUpdates + "," + newUpdate;

        editor.putString("pending_status_updates", updatesToSave);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read sees the new entry.
        editor.apply();

        Log.d(TAG, "Status update queued: " + newState + " for assignment: " + assignment.getId());
    }

    /**
     * Queue une mise à jour de commentaire pour synchronisation ultérieure
     */
    private void queueCommentUpdate(String comment) {
        SharedPreferences prefs = getSharedPreferences("OfflineUpdates", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Kept separately from status updates and read by uploadPendingCommentUpdates.
        String pendingUpdates = prefs.getString("pending_comment_updates", "");
        long timestamp = System.currentTimeMillis();

        // Encoder le commentaire pour éviter les problèmes avec les caractères spéciaux
        String encodedComment = android.net.Uri.encode(comment);

        // Format: assignmentId:comment:timestamp
        String newUpdate = assignment.getId() + ":" + encodedComment + ":" + timestamp;

        // Because the comment is encoded, ':' and ',' inside it become %3A and %2C, for example
        // "a:b" becomes "a%3Ab". The entry therefore still splits into exactly id, comment and
        // timestamp.
        String updatesToSave = pendingUpdates.isEmpty()
                ? newUpdate
                : pendingUpdates + "," + newUpdate;

        editor.putString("pending_comment_updates", updatesToSave);
        editor.apply();

        Log.d(TAG, "Comment update queued for assignment: " + assignment.getId());
    }

    private void handlePermissionDenied() {
        // After a denial, false means the system will not show the prompt again, so the user is
        // sent to the settings. true means a plain toast is enough.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission requise")
                    .setMessage("L'accès à la caméra est nécessaire. Veuillez l'activer dans les paramètres.")
                    .setPositiveButton("Paramètres", (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI opens this app's own details page, where the permission
                        // can be switched on.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    })
                    .setNegativeButton("Annuler", null)
                    .show();
        } else {
            Toast.makeText(this, "Permission caméra requise", Toast.LENGTH_LONG).show();
        }
    }

    private void initiateVoiceRecording() {
        Log.d(TAG, "initiateVoiceRecording called");

        // The task id is passed to the service and used in its broadcasts, so recording waits for
        // the load.
        if (assignment == null || assignment.getId() == null) {
            Toast.makeText(this, "Chargement en cours, veuillez patienter...", Toast.LENGTH_SHORT).show();
            Log.w(TAG, "Assignment not loaded yet, cannot start recording");
            return;
        }

        // Any exception from checking or requesting the permission is caught and shown in a toast
        // with its message.
        try {
            if (checkAudioPermission()) {
                Log.d(TAG, "Audio permission granted, starting recording");
                toggleVoiceRecording();
            } else {
                Log.d(TAG, "Audio permission not granted, requesting");
                requestAudioPermission();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in initiateVoiceRecording", e);
            Toast.makeText(this, "Erreur: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private boolean checkAudioPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestAudioPermission() {
        audioPermissionLauncher.launch(new String[]{Manifest.permission.RECORD_AUDIO});
    }

    private void toggleVoiceRecording() {
        Log.d(TAG, "toggleVoiceRecording called, isRecording=" + isRecording);

        try {
            Intent serviceIntent = new Intent(this, VoiceRecordingService.class);
            // Tells the service which task the recording belongs to. The status receiver matches
            // on the same extra.
            serviceIntent.putExtra("assignment_id", assignment.getId());

            Log.d(TAG, "Assignment ID: " + assignment.getId());

            if (isRecording) {
                Log.d(TAG, "Stopping recording service");
                serviceIntent.setAction("com.prinenix.STOP_RECORDING");
                // The local flag flips without waiting for the service. A later RECORDING_STATUS
                // broadcast or checkCurrentRecordingState corrects it if they differ.
                stopService(serviceIntent);
                isRecording = false;
                updateRecordingUI();
            } else {
                // Vérifier si l'enregistrement est déjà en cours pour une autre prestation
                String currentRecordingAssignmentId = VoiceRecordingService.getRecordingAssignmentId(this);
                // Only one recording may run across tasks. Start goes ahead when nothing is
                // recording or when the running recording belongs to this same task.
                if (currentRecordingAssignmentId != null && !currentRecordingAssignmentId.equals(assignment.getId())) {
                    Toast.makeText(this, "Un enregistrement est déjà en cours pour une autre prestation. Veuillez d'abord l'arrêter.", Toast.LENGTH_LONG).show();
                    return;
                }

                Log.d(TAG, "Starting recording service");
                serviceIntent.setAction("com.prinenix.START_RECORDING");
                // From Android 8.0 a service that will run in the foreground is started with
                // startForegroundService, which obliges the service to call startForeground soon
                // after.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.d(TAG, "Using startForegroundService");
                    startForegroundService(serviceIntent);
                } else {
                    Log.d(TAG, "Using startService");
                    startService(serviceIntent);
                }
                Log.d(TAG, "Service start requested");
                isRecording = true;
                updateRecordingUI();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in toggleVoiceRecording", e);
            Toast.makeText(this, "Erreur démarrage: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void updateRecordingUI() {
        // Posts to the UI thread so callers on any thread can use it. The button is red while
        // recording and blue otherwise, and the label shows the next action.
        runOnUiThread(() -> {
            if (isRecording) {
                // État: Enregistrement en cours
                recordVoiceButton.setBackgroundTintList(
                        ContextCompat.getColorStateList(this, android.R.color.holo_red_light)
                );
                recordVoiceLabel.setText("Arrêter la prestation");
            } else {
                // État: Pas d'enregistrement
                recordVoiceButton.setBackgroundTintList(
                        ContextCompat.getColorStateList(this, android.R.color.holo_blue_light)
                );
                recordVoiceLabel.setText("Commencer la prestation");
            }
        });
    }

    /**
     * Created with the activity and registered in onCreate. It receives RECORDING_STATUS
     * broadcasts from the service through LocalBroadcastManager.
     */
    private BroadcastReceiver voiceRecordingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.prinenix.RECORDING_STATUS".equals(intent.getAction())) {
                String statusAssignmentId = intent.getStringExtra("assignment_id");

                // Filtrer les broadcasts: uniquement ceux concernant cette activité
                if (assignmentId != null && assignmentId.equals(statusAssignmentId)) {
                    // A missing is_recording extra counts as not recording.
                    isRecording = intent.getBooleanExtra("is_recording", false);
                    updateRecordingUI();

                    // Un chemin de fichier audio signifie que l'enregistrement a été sauvegardé
                    String audioFilePath = intent.getStringExtra("audio_file_path");
                    // A file path in the broadcast means the recording was saved, so only then is
                    // the user told.
                    if (audioFilePath != null) {
                        Toast.makeText(CarCleaningDetailActivity.this, "Enregistrement sauvegardé", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    private void registerVoiceRecordingReceiver() {
        IntentFilter filter = new IntentFilter("com.prinenix.RECORDING_STATUS");
        // Local broadcasts stay inside this app's process, and the receiver stays registered until
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(voiceRecordingReceiver, filter);
        // A recording may already be running from an earlier visit to this task, so the button
        // starts in the matching state.
        checkCurrentRecordingState();
    }

    private void checkCurrentRecordingState() {
        if (assignmentId != null) {
            // Without an id there is nothing to match, so recording is treated as off.
            isRecording = VoiceRecordingService.isRecordingForAssignment(this, assignmentId);
        } else {
            isRecording = false;
        }
        updateRecordingUI();
    }

    private void unregisterVoiceRecordingReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(voiceRecordingReceiver);
    }

    private void handleAudioPermissionDenied() {
        // Same rule as the camera: settings dialog once the system stops prompting, toast
        // otherwise.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission requise")
                    .setMessage("L'accès au microphone est nécessaire pour l'enregistrement vocal. Veuillez l'activer dans les paramètres.")
                    .setPositiveButton("Paramètres", (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    })
                    .setNegativeButton("Annuler", null)
                    .show();
        } else {
            Toast.makeText(this, "Permission microphone requise", Toast.LENGTH_LONG).show();
        }
    }

    // ==================== OFFLINE SYNC ====================

    private boolean isNetworkAvailable() {
        // Only Wi-Fi and cellular transports count. Any other transport, no active network, or no
        // capabilities gives false, which sends changes to the offline queues.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network network = cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                return capabilities != null && (
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                );
            }
        }
        return false;
    }

    private void queueImageForUpload(String imageId, String imagePath) {
        // Shares the pending_images key with loadOfflinePhotos, uploadPendingImages and
        // removeFromQueue.
        SharedPreferences prefs = getSharedPreferences("OfflineImages", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String pendingImages = prefs.getString("pending_images", "");

        // Stocker: assignmentId|fileName|imagePath
        String newEntry = assignment.getId() + "|" + imageId + "|" + imagePath;
        // A new entry is appended with ',', for example "A1|p.jpg|/files/offline_images/p.jpg"
        // added after any existing entries.
        String updatedPending = pendingImages.isEmpty() ? newEntry : pendingImages + "," + newEntry;

        editor.putString("pending_images", updatedPending);
        editor.apply();

        Log.d(TAG, "Image queued for upload: " + imageId + " for assignment: " + assignment.getId());
    }

    private void registerNetworkCallback() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Matches any network with internet capability, which is broader than the Wi-Fi or
        // cellular test in isNetworkAvailable.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                // Network callbacks arrive off the main thread. The replay is posted to the UI
                // thread because its callbacks touch views and toasts.
                runOnUiThread(() -> {
                    Log.d(TAG, "Network available - syncing pending changes");
                    // Upload les images ET les statuts en attente
                    uploadPendingImages();
                });
            }
        };

        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    private void unregisterNetworkCallback() {
        if (connectivityManager != null && networkCallback != null) {
            try {
                // unregisterNetworkCallback throws when the callback is not registered, so the
                // failure is only logged.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                Log.e(TAG, "Error unregistering network callback", e);
            }
            networkCallback = null;
        }
    }

    /**
     * Replays queued photos for every task, not just this one, then the status and comment queues.
     */
    private void uploadPendingImages() {
        SharedPreferences prefs = getSharedPreferences("OfflineImages", MODE_PRIVATE);
        String pendingImages = prefs.getString("pending_images", "");

        if (!pendingImages.isEmpty()) {
            String[] imageEntries = pendingImages.split(",");

            for (String entry : imageEntries) {
                String[] parts = entry.contains("|") ? entry.split("\\|") : entry.split(":");
                // Requires exactly three parts: task id, file name and path. The name is ignored
                // here because the upload takes it from the file URI.
                if (parts.length == 3) {
                    String assignmentId = parts[0];
                    String filePath = parts[2];

                    File pendingFile = new File(filePath);
                    // Missing files are skipped and their entries stay queued.
                    if (pendingFile.exists()) {
                        Uri localUri = Uri.fromFile(pendingFile);
                        // Each upload runs on its own. Its entry leaves the queue only after the
                        // upload and download-URL steps succeed.
                        uploadPhotoToFirebaseWithId(localUri, assignmentId);
                    }
                }
            }
        }

        // Upload les mises à jour de statut en attente
        uploadPendingStatusUpdates();

        // Upload les mises à jour de commentaire en attente
        uploadPendingCommentUpdates();
    }

    /**
     * Upload les commentaires en attente qui doivent être synchronisés
     */
    private void uploadPendingCommentUpdates() {
        SharedPreferences prefs = getSharedPreferences("OfflineUpdates", MODE_PRIVATE);
        String pendingUpdates = prefs.getString("pending_comment_updates", "");

        if (pendingUpdates.isEmpty()) {
            return;
        }

        String[] updateEntries = pendingUpdates.split(",");

        // Dernière update par assignment
        Map<String, String> latestUpdates = new HashMap<>();
        // Keeps the newest entry per task. "A1:x:100,A1:y:200" keeps y, and for equal timestamps
        // the first one seen stays.
        for (String entry : updateEntries) {
            String[] parts = entry.split(":");
            if (parts.length >= 3) {
                String assignmentId = parts[0];
                long timestamp = Long.parseLong(parts[2]);

                String currentUpdate = latestUpdates.get(assignmentId);
                if (currentUpdate == null) {
                    latestUpdates.put(assignmentId, entry);
                } else {
                    long currentTimestamp = Long.parseLong(currentUpdate.split(":")[2]);
                    if (timestamp > currentTimestamp) {
                        latestUpdates.put(assignmentId, entry);
                    }
                }
            }
        }

        // Upload le dernier commentaire de chaque assignment
        for (String entry : latestUpdates.values()) {
            String[] parts = entry.split(":");
            if (parts.length >= 3) {
                String assignmentId = parts[0];
                // Reverses the Uri.encode applied in queueCommentUpdate, so "a%3Ab" becomes "a:b"
                // again.
                String comment = android.net.Uri.decode(parts[1]);

                Map<String, Object> updates = new HashMap<>();
                updates.put("comment", comment);

                // updateChildren writes only the comment field and leaves the other task fields as
                // they are.
                databaseTasks.child(assignmentId).updateChildren(updates)
                        .addOnSuccessListener(aVoid -> {
                            Log.d(TAG, "Comment synced for assignment: " + assignmentId);
                            // Clears every queued comment for this task, not just the one sent,
                            // once the newest has been accepted.
                            removeCommentUpdateFromQueue(assignmentId);

                            // Notification visuelle
                            runOnUiThread(() -> {
                                Toast.makeText(CarCleaningDetailActivity.this,
                                        "Commentaire synchronisé", Toast.LENGTH_SHORT).show();
                            });
                        })
                        .addOnFailureListener(e ->
                                Log.e(TAG, "Failed to sync comment for: " + assignmentId, e));
            }
        }
    }

    /**
     * Broadcast une mise à jour d'assignment pour informer les autres activités
     */
    private void broadcastAssignmentUpdate(String field, String value) {
        Intent intent = new Intent("com.prinenix.ASSIGNMENT_UPDATED");
        // Receivers read assignmentId, field and value. field is "comment" or "state", as sent by
        // saveComment and cycleState.
        intent.putExtra("assignmentId", assignment.getId());
        intent.putExtra("field", field);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Log.d(TAG, "Broadcasting update: " + field + " = " + value);
    }

    // Upload une photo dans le dossier de l'assignment donné
    private void uploadPhotoToFirebaseWithId(Uri photoUri, String assignmentId) {
        // Object path from task id and file name, for example photos/A1/IMG_1.jpg. A second upload
        // with the same name replaces that object.
        String path = "photos/" + assignmentId + "/" + photoUri.getLastPathSegment();
        StorageReference ref = storageReference.child(path);

        ref.putFile(photoUri)
                .addOnSuccessListener(taskSnapshot ->
                        ref.getDownloadUrl().addOnSuccessListener(downloadUri -> {
                            String downloadUrl = downloadUri.toString();
                            loadingSpinner.setVisibility(View.GONE);

                            // Ajouter à l'adapter seulement si c'est l'assignment actuel, once it has loaded
                            if (assignment != null && assignmentId.equals(assignment.getId())) {
                                photoAdapter.addPhoto(downloadUrl);
                                photosRecyclerView.scrollToPosition(photoAdapter.getItemCount() - 1);
                            }

                            Toast.makeText(CarCleaningDetailActivity.this, "Photo uploadée",
                                    Toast.LENGTH_SHORT).show();

                            // The local file is deleted after a successful upload, whether it came
                            // from the offline folder or straight from the camera.
                            File photoFile = new File(photoUri.getPath());
                            if (photoFile.exists()) photoFile.delete();
                            // For photos sent straight after capture no queue entry exists, so the
                            // queue is left unchanged.
                            removeFromQueue(photoUri.getLastPathSegment());

                            Log.d(TAG, "Photo uploaded successfully for assignment: " + assignmentId);
                        })
                )
                .addOnFailureListener(e -> {
                    // On failure the local file and any queue entry are kept, so a queued photo is
                    // tried again the next time a network appears.
                    loadingSpinner.setVisibility(View.GONE);
                    Log.e(TAG, "Upload failed for assignment: " + assignmentId, e);
                    Toast.makeText(CarCleaningDetailActivity.this, "Échec upload",
                            Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Drops every entry whose text contains imageId anywhere. Joining an empty list gives "",
     * which the readers treat as an empty queue.
     */
    private void removeFromQueue(String imageId) {
        SharedPreferences prefs = getSharedPreferences("OfflineImages", MODE_PRIVATE);
        String pendingImages = prefs.getString("pending_images", "");

        if (pendingImages.isEmpty()) return;

        String[] entries = pendingImages.split(",");
        List<String> updatedEntries = new ArrayList<>();

        for (String entry : entries) {
            if (!entry.contains(imageId)) {
                updatedEntries.add(entry);
            }
        }

        prefs.edit().putString("pending_images", String.join(",", updatedEntries)).apply();
    }

    /**
     * Uses the loaded task's id. initiateTakePhoto makes sure it is loaded before the camera
     * opens.
     */
    private void uploadPhotoToFirebase(Uri photoUri) {
        uploadPhotoToFirebaseWithId(photoUri, assignment.getId());
    }

    private void saveComment() {
        if (assignment == null) {
            Toast.makeText(this, "Chargement en cours, veuillez patienter...", Toast.LENGTH_SHORT).show();
            return;
        }
        String comment = commentEditText.getText().toString();
        // The broadcast goes out first, whether the save then goes online or into the queue and
        // whatever the write's outcome.
        broadcastAssignmentUpdate("comment", comment);

        if (isNetworkAvailable()) {
            DatabaseReference taskRef = databaseTasks.child(assignment.getId());
            Map<String, Object> commentUpdate = new HashMap<>();
            commentUpdate.put("comment", comment);

            // Online, the read-only view is updated only after the write succeeds. Offline, it is
            // updated at once after queueing.
            taskRef.updateChildren(commentUpdate).addOnSuccessListener(aVoid -> {
                commentTextView.setText(comment);
                Toast.makeText(this, "Commentaire sauvegardé", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "Comment saved");
            }).addOnFailureListener(e -> {
                Toast.makeText(this, "Erreur sauvegarde", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Failed to save comment", e);
            });
        } else {
            queueCommentUpdate(comment);
            commentTextView.setText(comment);

            Log.d(TAG, "Comment queued for update");

            new MaterialAlertDialogBuilder(this)
                    .setTitle("Mode hors ligne")
                    .setMessage("Le commentaire a été sauvegardé localement.\n\nIl sera synchronisé automatiquement dès que la connexion sera rétablie.")
                    .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }
    }

    /**
     * Same newest-per-task replay as comments, but for status strings.
     */
    private void uploadPendingStatusUpdates() {
        SharedPreferences prefs = getSharedPreferences("OfflineUpdates", MODE_PRIVATE);
        String pendingUpdates = prefs.getString("pending_status_updates", "");

        if (pendingUpdates.isEmpty()) {
            return;
        }

        String[] updateEntries = pendingUpdates.split(",");
        Map<String, String> latestUpdates = new HashMap<>();

        // Garder seulement le dernier statut par assignment
        for (String entry : updateEntries) {
            String[] parts = entry.split(":");
            // Exactly three parts are required. This holds because the status strings contain no
            // ':'.
            if (parts.length == 3) {
                String assignmentId = parts[0];
                long timestamp = Long.parseLong(parts[2]);

                String currentUpdate = latestUpdates.get(assignmentId);
                if (currentUpdate == null) {
                    latestUpdates.put(assignmentId, entry);
                } else {
                    long currentTimestamp = Long.parseLong(currentUpdate.split(":")[2]);
                    if (timestamp > currentTimestamp) {
                        latestUpdates.put(assignmentId, entry);
                    }
                }
            }
        }

        // Upload le dernier statut de chaque assignment
        for (String entry : latestUpdates.values()) {
            String[] parts = entry.split(":");
            if (parts.length == 3) {
                String assignmentId = parts[0];
                String state = parts[1];

                // Writes only the state child of the task.
                databaseTasks.child(assignmentId).child("state").setValue(state)
                        .addOnSuccessListener(aVoid -> {
                            Log.d(TAG, "Status synced: " + state + " for assignment: " + assignmentId);
                            // Removes every queued status for this task, including any older ones
                            // skipped above.
                            removeStatusUpdateFromQueue(assignmentId);
                            runOnUiThread(() -> {
                                Toast.makeText(CarCleaningDetailActivity.this, "Statut synchronisé", Toast.LENGTH_SHORT).show();
                            });
                        })
                        .addOnFailureListener(e ->
                                Log.e(TAG, "Failed to sync status for: " + assignmentId, e));
            }
        }
    }

    private void removeStatusUpdateFromQueue(String assignmentId) {
        SharedPreferences prefs = getSharedPreferences("OfflineUpdates", MODE_PRIVATE);
        String pendingUpdates = prefs.getString("pending_status_updates", "");

        if (pendingUpdates.isEmpty()) return;

        String[] entries = pendingUpdates.split(",");
        List<String> updatedEntries = new ArrayList<>();

        for (String entry : entries) {
            // Matching on id plus ':' keeps "A1" from also removing entries for "A10".
            if (!entry.startsWith(assignmentId + ":")) {
                updatedEntries.add(entry);
            }
        }

        prefs.edit().putString("pending_status_updates", String.join(",", updatedEntries)).apply();
    }

    /**
     * Supprime un commentaire de la queue de synchronisation
     */
    private void removeCommentUpdateFromQueue(String assignmentId) {
        SharedPreferences prefs = getSharedPreferences("OfflineUpdates", MODE_PRIVATE);
        String pendingUpdates = prefs.getString("pending_comment_updates", "");

        if (pendingUpdates.isEmpty()) return;

        String[] entries = pendingUpdates.split(",");
        List<String> updatedEntries = new ArrayList<>();

        for (String entry : entries) {
            if (!entry.startsWith(assignmentId + ":")) {
                updatedEntries.add(entry);
            }
        }

        prefs.edit().putString("pending_comment_updates", String.join(",", updatedEntries)).apply();
    }

    private void showPhotoRequiredDialog() {
        // Custom layout whose two buttons are wired by hand below instead of using the dialog's
        // own buttons.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_fun_alert, null);

        androidx.appcompat.app.AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();

        Button btnTakePhoto = dialogView.findViewById(R.id.btnTakePhoto);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);

        btnTakePhoto.setOnClickListener(v -> {
            // Goes through initiateTakePhoto, so the permission flow and the loaded-task check
            // still apply.
            initiateTakePhoto();
            alertDialog.dismiss();
        });

        btnCancel.setOnClickListener(v -> alertDialog.dismiss());

        // Transparent window background, so only the custom layout's own background shows.
        // getWindow is available because the dialog was already created.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    private void cycleState() {
        if (assignment == null) {
            Toast.makeText(this, "Chargement en cours, veuillez patienter...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Leaving "En attente" (index 0) requires at least one photo in the list, local or
        // uploaded. Later steps advance without this check.
        if (photoAdapter.getItemCount() == 0 && currentState<1) {
            showPhotoRequiredDialog();
            return;
        }

        // Wraps around: from "Annulé" at 3, (3 + 1) % 4 = 0 gives "En attente" again.
        currentState = (currentState + 1) % states.length;
        String newState = states[currentState];

        stateButton.setText("Prise en charge: " + newState);
        stateButton.setBackgroundColor(Color.parseColor(colors[currentState]));

        // Broadcast before the write, so other screens see the new status even if the write later
        // fails or is only queued.
        broadcastAssignmentUpdate("state", newState);

        // Online, the status is written straight to the task's state child. Offline, it is queued
        // and the user is told it will sync later.
        if (isNetworkAvailable()) {
            databaseTasks.child(assignment.getId()).child("state").setValue(newState)
                    .addOnSuccessListener(aVoid -> {
                        Log.d(TAG, "State updated to: " + newState);
                        Toast.makeText(CarCleaningDetailActivity.this, "Statut mis à jour", Toast.LENGTH_SHORT).show();
                    })
                    .addOnFailureListener(e -> {
                        Log.e(TAG, "Failed to update state", e);
                        Toast.makeText(CarCleaningDetailActivity.this, "Erreur mise à jour statut", Toast.LENGTH_SHORT).show();
                    });
        } else {
            queueStatusUpdate(newState);

            Log.d(TAG, "State queued for update: " + newState);

            new MaterialAlertDialogBuilder(this)
                    .setTitle("Mode hors ligne")
                    .setMessage("Le statut \"" + newState + "\" a été sauvegardé localement.\n\nIl sera synchronisé automatiquement dès que la connexion sera rétablie.")
                    .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }
    }

    private void navigateToDashboard() {
        // Finishing this screen after starting the dashboard means Back does not return here.
        startActivity(new Intent(this, MainContainerActivity.class));
        finish();
    }

    private void setupMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            // The map is delivered later through onMapReady. If the fragment is missing, no marker
            // is ever placed.
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Until the task has loaded there is nothing to mark; the load calls this again.
        if (assignment == null) return;

        // Default coordinates are used when either stored coordinate is null.
        double lat = 48.864716; // Paris default
        double lng = 2.349014;

        if (assignment.getLatitude() != null && assignment.getLongitude() != null) {
            try {
                // Coordinates are stored as strings. A string that is not a number is logged, and
                // the defaults remain for the values not yet parsed.
                lat = Double.parseDouble(assignment.getLatitude());
                lng = Double.parseDouble(assignment.getLongitude());
            } catch (NumberFormatException e) {
                Log.e(TAG, "Invalid coordinates", e);
            }
        }

        LatLng location = new LatLng(lat, lng);
        googleMap.addMarker(new MarkerOptions().position(location).title(assignment.getSite()));
        // Zoom level 15 centres a street-level view on the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
    }

    /**
     * Uppercases the first character and lowercases the rest, so "PARIS nord" becomes "Paris
     * nord". Null and empty input are returned unchanged.
     */
    private static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to whatever launched it.
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the service state, since recording may have started or stopped while this
        // screen was in the background.
        checkCurrentRecordingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera and removes the network callback and broadcast receiver, so none of
        // them call into the destroyed activity.
        closeCameraDialog();
        unregisterNetworkCallback();
        unregisterVoiceRecordingReceiver();
    }
}
