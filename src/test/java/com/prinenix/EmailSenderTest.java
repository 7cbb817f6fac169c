package com.prinenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.prinenix.services.EmailSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.mail.Message;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/** Job 5: a photo taken on the detail screen is e-mailed, over SMTP, to the configured recipient. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo strip decodes the JPEG
public class EmailSenderTest {
    private static final byte[] JPEG = jpeg();
    private final Application app = RuntimeEnvironment.getApplication();
    private GreenMail smtp;

    @Before
    public void setUp() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        app.getSharedPreferences("EmailSettings", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("OfflineImages", Context.MODE_PRIVATE).edit().clear().commit();
        // The storage stand-in keeps its files in the temporary directory, across runs
        new File(System.getProperty("java.io.tmpdir"), "firebase-storage/photos/M1/IMG_5.jpg").delete();
        // A free port on this machine
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        smtp.setUser("agent@prinenix.fr", "agent@prinenix.fr", "secret");
    }

    @After
    public void tearDown() {
        smtp.stop();
    }

    @Test
    public void photoIsEmailedToRecipientWithTaskDetails() throws Exception {
        configure("secret");
        CarCleaningDetailActivity activity = openTask();

        File photo = takePhoto(activity);

        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("bureau@prinenix.fr", mail.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("Photo prestation - parking nord - AB-123-CD", mail.getSubject());
        MimeMultipart parts = (MimeMultipart) mail.getContent();
        String body = ((String) parts.getBodyPart(0).getContent()).replace("\r\n", "\n");
        assertTrue(body, body.contains("Site: parking nord\nAdresse: 1 rue de la gare\nVéhicule: clio\n"));
        assertTrue(body.contains("Commentaire: Laver les sièges"));
        MimeBodyPart attachment = (MimeBodyPart) parts.getBodyPart(1);
        assertEquals(photo.getName(), attachment.getFileName());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        attachment.getDataHandler().writeTo(received);
        assertArrayEquals(JPEG, received.toByteArray());

        // The callback comes back on the main thread
        waitForMainLooper("Photo envoyée par email");
    }

    @Test
    public void photoIsNotEmailedWhileSettingsAreIncomplete() throws Exception {
        configure("");
        CarCleaningDetailActivity activity = openTask();

        takePhoto(activity);

        assertFalse(EmailSender.isConfigured(app));
        assertFalse(smtp.waitForIncomingEmail(1500, 1));
    }

    @Test
    public void unreachableServerReportsErrorOnMainThread() throws Exception {
        configure("secret");
        smtp.stop();
        File photo = new File(app.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(JPEG);
        }
        String[] error = new String[1];
        Thread[] thread = new Thread[1];

        new EmailSender(app).sendEmailWithAttachment("s", "b", photo, new EmailSender.EmailCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String message) {
                thread[0] = Thread.currentThread();
                error[0] = message;
            }
        });

        for (int i = 0; i < 200 && error[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(error[0] != null);
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
    }

    private void configure(String password) {
        app.getSharedPreferences("EmailSettings", Context.MODE_PRIVATE).edit()
                .putString("smtp_host", "127.0.0.1")
                .putString("smtp_port", String.valueOf(smtp.getSmtp().getPort()))
                .putString("sender_email", "agent@prinenix.fr")
                .putString("sender_password", password)
                .putString("recipient_email", "bureau@prinenix.fr")
                .commit();
    }

    private CarCleaningDetailActivity openTask() {
        Map<String, Object> task = new HashMap<>();
        task.put("site", "parking nord");
        task.put("address", "1 rue de la gare");
        task.put("carName", "clio");
        task.put("carImmatriculation", "AB-123-CD");
        task.put("date", "5-3-2025");
        task.put("state", "En cours");
        task.put("comment", "Laver les sièges");
        FirebaseDatabase.getInstance().getReference("tasks/M1").setValue(task);
        CarCleaningDetailActivity activity = Robolectric.buildActivity(CarCleaningDetailActivity.class,
                new Intent(app, CarCleaningDetailActivity.class).putExtra("assignmentId", "M1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Through the screen's photo path; the display and the camera do their part (see CarCleaningDetailActivityTest). */
    private File takePhoto(CarCleaningDetailActivity activity) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);

        activity.findViewById(R.id.takePhotoButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog cameraDialog = ShadowDialog.getLatestDialog();
        TextureView preview = cameraDialog.findViewById(R.id.camera_preview);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);

        Camera2Manager.CaptureCallback callback = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity, "camera2Manager"), "callback");
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_5.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(JPEG);
        }
        callback.onPhotoTaken(photo);
        shadowOf(Looper.getMainLooper()).idle();
        return photo;
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    private static void waitForMainLooper(String toast) throws InterruptedException {
        for (int i = 0; i < 200 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
