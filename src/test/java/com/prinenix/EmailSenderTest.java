/*
 * Checks that a photo taken on the task detail screen reaches a local GreenMail SMTP server, and
 * that it does not when the mail settings lack a password. It also checks that a send to a stopped
 * server reports its error on the main thread. Each test first writes the mail settings with
 * configure, then either drives the screen through FormsTestData or calls EmailSender directly.
 * Results come back asynchronously, so the tests poll: GreenMail waits for incoming mail, and the
 * loops sleep and run the main looper until a toast or callback shows up.
 */
package com.prinenix;

import static com.prinenix.FormsTestData.JPEG;
import static com.prinenix.FormsTestData.OTHER;
import static com.prinenix.FormsTestData.clearStorage;
import static com.prinenix.FormsTestData.detail;
import static com.prinenix.FormsTestData.idle;
import static com.prinenix.FormsTestData.jpeg;
import static com.prinenix.FormsTestData.prefs;
import static com.prinenix.FormsTestData.put;
import static com.prinenix.FormsTestData.reset;
import static com.prinenix.FormsTestData.takePhoto;
import static com.prinenix.FormsTestData.task;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.prinenix.services.EmailSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.mail.Message;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/** Job 5: a photo taken on the detail screen is e-mailed, over SMTP, to the configured recipient. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo strip decodes the JPEG
public class EmailSenderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Restarted by one test with other settings, so it is not final; tearDown stops whichever
     * server is current.
     */
    private GreenMail smtp;

    @Before
    public void setUp() {
        // Starts from an empty database with nobody signed in and empty EmailSettings, so
        // configure is what supplies the mail settings.
        reset(null);
        // Removes photos left under the task M1 by earlier runs, since stored files persist in the
        // temporary directory.
        clearStorage("photos/M1");
        // The server accepts only this login with the password "secret", so a mail arrives only
        // when configure was given that password.
        startServer(GreenMailConfiguration.aConfig().withUser("agent@prinenix.fr", "secret"));
    }

    /** An SMTP server on a free port of this machine. */
    private void startServer(GreenMailConfiguration configuration) {
        // Port 0 lets the system choose, so configure reads the real port back through
        // smtp.getSmtp().getPort() rather than a fixed number.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)).withConfiguration(configuration);
        smtp.start();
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

        // Waits up to ten seconds for exactly one message, because sending runs off the test
        // thread.
        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("bureau@prinenix.fr", mail.getRecipients(Message.RecipientType.TO)[0].toString());
        // Subject is built from the task's site and its plate, both set by FormsTestData.task for
        // "parking nord".
        assertEquals("Photo prestation - parking nord - AB-123-CD", mail.getSubject());
        MimeMultipart parts = (MimeMultipart) mail.getContent();
        // MIME text parts travel with CRLF line ends, so they are turned into plain newlines
        // before the multi-line match.
        String body = ((String) parts.getBodyPart(0).getContent()).replace("\r\n", "\n");
        assertTrue(body, body.contains("Site: parking nord\nAdresse: 1 rue de parking nord\nVéhicule: Clio\n"));
        assertTrue(body.contains("Commentaire: Laver les sièges"));
        MimeBodyPart attachment = (MimeBodyPart) parts.getBodyPart(1);
        assertEquals(photo.getName(), attachment.getFileName());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        attachment.getDataHandler().writeTo(received);
        // The attachment must be byte for byte the JPEG that takePhoto wrote.
        assertArrayEquals(JPEG, received.toByteArray());

        // The callback comes back on the main thread
        waitForMainLooper("Photo envoyée par email");
    }

    @Test
    public void photoIsNotEmailedWhileSettingsAreIncomplete() throws Exception {
        // This server takes any login, the empty password too: only the screen's check holds the mail back.
        smtp.stop();
        startServer(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        // An empty password leaves the settings incomplete, so the screen should not attempt to
        // send.
        configure("");
        CarCleaningDetailActivity activity = openTask();

        takePhoto(activity);

        // Two seconds without a message counts as no send.
        assertFalse(smtp.waitForIncomingEmail(2000, 1));
    }

    @Test
    public void unreachableServerReportsErrorOnMainThread() throws Exception {
        configure("secret");
        smtp.stop();
        // The photo is written straight into the cache, without the screen, so only EmailSender is
        // exercised.
        File photo = jpeg(new File(app.getCacheDir(), "p.jpg"));
        // One-element arrays let the anonymous callback hand values back, since it may only
        // capture effectively final locals.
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

        // Polls for up to 200 × 50 ms = 10 s. idle() runs what was posted to the main looper,
        // which otherwise would not run while the test thread sleeps.
        for (int i = 0; i < 200 && error[0] == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(error[0] != null);
        // The error callback must have run on the main looper's thread, not on the sending thread.
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
    }

    private void configure(String password) {
        // Keys of the EmailSettings file that reset clears. The port is stored as a string.
        // commit() writes synchronously, so the values are in place before the screen opens.
        prefs("EmailSettings").edit()
                .putString("smtp_host", "127.0.0.1")
                .putString("smtp_port", String.valueOf(smtp.getSmtp().getPort()))
                .putString("sender_email", "agent@prinenix.fr")
                .putString("sender_password", password)
                .putString("recipient_email", "bureau@prinenix.fr")
                .commit();
    }

    private CarCleaningDetailActivity openTask() {
        // The task belongs to OTHER while nobody is signed in. Its site "parking nord" yields the
        // address "1 rue de parking nord" seen in the mail body.
        task("M1", "parking nord", "5-3-2025", OTHER);
        put("tasks/M1/state", "En cours");
        // Becomes the "Commentaire: Laver les sièges" line of the body.
        put("tasks/M1/comment", "Laver les sièges");
        return detail("M1");
    }

    /**
     * Polls for up to 10 s, running the main looper each time, until the latest toast has the
     * expected text. The final assert reports the text that was last seen.
     */
    private static void waitForMainLooper(String toast) throws InterruptedException {
        for (int i = 0; i < 200 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
