/*
 * Drives one capture lifecycle in a fixed order. openCamera starts a handler thread, picks the
 * first back-facing lens, sizes a one-slot JPEG reader and asks the system to open the device;
 * onOpened then builds a preview session that outputs to both the TextureView surface and that
 * reader. takePicture works only after the session is configured, and each still reaches saveImage
 * through the reader's listener. closeCamera waits on cameraLock for any open in progress, closes
 * session, device and reader, and then ends the thread; every camera, session and reader callback
 * runs on that thread's handler.
 */
package com.prinenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Semaphore;

/**
 * Caméra arrière via Camera2: aperçu dans le TextureView, capture JPEG par un ImageReader dans un
 * fichier, remis à onPhotoTaken. Les rappels arrivent sur le thread de la caméra.
 */
public class Camera2Manager {
    private static final String TAG = "Camera2Manager";

    /**
     * Results come back on the camera thread: onPhotoTaken after a JPEG file is fully written,
     * onError with a text message for open, preview, capture and save failures.
     */
    public interface CaptureCallback {
        void onPhotoTaken(File photoFile);

        void onError(String error);
    }

    private final Context context;
    private final TextureView textureView;
    /**
     * Set by openCamera; takePicture returns before touching it when nothing is open.
     */
    private CaptureCallback callback;

    /**
     * Set in onOpened and cleared on disconnect, error or close; the session callback and
     * takePicture test it for null to know whether the device is still usable.
     */
    private CameraDevice cameraDevice;
    /**
     * Assigned only once the session is configured, so takePicture stays a no-op until the preview
     * is actually streaming.
     */
    private CameraCaptureSession captureSession;
    /**
     * Recreated by each openCamera; its surface is both a session output and the only target of
     * still captures.
     */
    private ImageReader imageReader;
    /**
     * Degrees from SENSOR_ORIENTATION, 0 when the camera reports none, passed unchanged as
     * JPEG_ORIENTATION.
     */
    private int sensorOrientation;
    /**
     * Created by openCamera and dropped by closeCamera; the handler below is bound to its looper.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    // Empêche de fermer la caméra pendant son ouverture
    private final Semaphore cameraLock = new Semaphore(1);

    public Camera2Manager(Context context, TextureView textureView) {
        this.context = context;
        this.textureView = textureView;
    }

    /**
     * À appeler une fois la surface du TextureView disponible.
     */
    @SuppressLint("MissingPermission")
    public void openCamera(CaptureCallback callback) {
        // Stored first because every later failure path, including the stateCallback ones, reports
        // through it.
        this.callback = callback;
        // The handler must exist before it is given to the reader listener and to openCamera
        // below.
        startBackgroundThread();
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            CameraCharacteristics characteristics = null;
            // Takes the first id whose LENS_FACING is BACK; ids that report no facing value are
            // skipped.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    cameraId = id;
                    characteristics = c;
                    break;
                }
            }
            // Reports and stops before any reader or device is created.
            if (cameraId == null) {
                callback.onError("Aucune caméra arrière");
                return;
            }

            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            sensorOrientation = orientation != null ? orientation : 0;

            // Plus grande taille JPEG proposée; 640x480 si la caméra n'en annonce aucune
            Size size = new Size(640, 480);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map != null ? map.getOutputSizes(ImageFormat.JPEG) : null;
            if (sizes != null && sizes.length > 0) {
                // Compares by pixel count in long so width times height cannot overflow int; for
                // example 4032x3024 (12,192,768) wins over 3840x2160 (8,294,400).
                size = Collections.max(Arrays.asList(sizes),
                        (a, b) -> Long.compare((long) a.getWidth() * a.getHeight(), (long) b.getWidth() * b.getHeight()));
            }
            // maxImages 1 means the reader holds one JPEG at a time; saveImage closes it after
            // writing, which frees the slot for the next capture.
            imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(this::saveImage, backgroundHandler);

            // This permit is normally given back by onOpened, onDisconnected or onError; acquire
            // can throw InterruptedException, which the outer catch reports.
            cameraLock.acquire();
            try {
                manager.openCamera(cameraId, stateCallback, backgroundHandler);
            } catch (CameraAccessException | SecurityException e) {
                // The open never started, so the permit is returned here before the exception
                // reaches the outer catch.
                cameraLock.release();
                throw e;
            }
        } catch (CameraAccessException | SecurityException | InterruptedException e) {
            Log.e(TAG, "openCamera failed", e);
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // the callback.
            callback.onError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Each branch releases cameraLock, ending the hold taken in openCamera, so a waiting
     * closeCamera can proceed.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // Stored before startPreview, which reads cameraDevice to build the request and
            // session.
            cameraDevice = camera;
            cameraLock.release();
            startPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // Closes and clears the device without notifying the callback.
            cameraLock.release();
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            cameraLock.release();
            camera.close();
            cameraDevice = null;
            // error is the CameraDevice.StateCallback error code, shown as a number.
            callback.onError("Erreur caméra " + error);
        }
    };

    /**
     * The preview request targets only the TextureView, but the session is created with both
     * surfaces so takePicture can later aim at the reader without reconfiguring.
     */
    private void startPreview() {
        try {
            // Needs the TextureView's SurfaceTexture to exist; the buffer is sized to the view's
            // pixel size, not to the JPEG size chosen in openCamera.
            SurfaceTexture texture = textureView.getSurfaceTexture();
            texture.setDefaultBufferSize(textureView.getWidth(), textureView.getHeight());
            Surface previewSurface = new Surface(texture);

            CaptureRequest.Builder previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(previewSurface);

            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            // La caméra a pu être fermée entre-temps
                            if (cameraDevice == null) return;
                            captureSession = session;
                            try {
                                // Continuous-picture autofocus is added after configuration; the
                                // repeating request keeps frames flowing to the preview until the
                                // session is closed.
                                previewBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                // No capture listener, so per-frame results are not observed.
                                session.setRepeatingRequest(previewBuilder.build(), null, backgroundHandler);
                            } catch (CameraAccessException | IllegalStateException e) {
                                Log.e(TAG, "Preview failed", e);
                                callback.onError(String.valueOf(e.getMessage()));
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            callback.onError("Configuration de la caméra impossible");
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "startPreview failed", e);
            callback.onError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Does nothing but log when called before the preview is configured or after closeCamera.
     */
    public void takePicture() {
        if (cameraDevice == null || captureSession == null) {
            Log.w(TAG, "Camera not ready");
            return;
        }
        try {
            CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Only the reader is a target, so the still frame goes to saveImage and not to the
            // preview surface.
            captureBuilder.addTarget(imageReader.getSurface());
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // La photo suit l'orientation du capteur (appareil tenu en portrait)
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
            // A single capture; its image arrives through the reader listener set in openCamera,
            // not through this call.
            captureSession.capture(captureBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "takePicture failed", e);
            callback.onError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Écrit le JPEG reçu dans Pictures/ de l'application et le remet au rappel.
     */
    private void saveImage(ImageReader reader) {
        // Written in the app-specific external Pictures directory, named IMG_ followed by the
        // current time in milliseconds.
        File photoFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        // Both the image and the stream are closed on success and on failure; a null image ends in
        // the catch and reports onError.
        try (Image image = reader.acquireLatestImage();
             FileOutputStream out = new FileOutputStream(photoFile)) {
            // A JPEG image has one plane whose buffer holds the whole compressed file.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            out.write(bytes);
        } catch (Exception e) {
            Log.e(TAG, "Saving photo failed", e);
            callback.onError(String.valueOf(e.getMessage()));
            // Returning here ensures onPhotoTaken is only called after a complete write.
            return;
        }
        callback.onPhotoTaken(photoFile);
    }

    /**
     * Blocks while an open is still waiting for its stateCallback, then closes session, device and
     * reader in that order, nulling each so a second call finds nothing to close.
     */
    public void closeCamera() {
        try {
            cameraLock.acquire();
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "closeCamera interrupted", e);
        } finally {
            // Released even when acquire was interrupted.
            cameraLock.release();
        }
        // Runs after the permit is released; openCamera must be called again to get a new thread.
        stopBackgroundThread();
    }

    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        if (backgroundThread != null) {
            // quitSafely lets messages already due run before the looper stops.
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
    }
}
