/*
 * Sends one SMTP message with a text part and a file attached as image/jpeg, authenticating with
 * the stored sender credentials and using STARTTLS. Settings are read from preferences on each
 * send, so a change applies to the next call. The attachment is read into memory on the caller's
 * thread. The network send then runs on a new thread, and each call ends in exactly one callback
 * on the main looper.
 */
package com.prinenix.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Envoi d'emails par SMTP, avec une pièce jointe
 * - Les réglages SMTP sont dans les SharedPreferences "EmailSettings"
 * - L'envoi se fait hors du thread principal, le callback revient sur le thread principal
 */
public class EmailSender {

    private static final String TAG = "EmailSender";
    private static final String PREFS = "EmailSettings";

    private final SharedPreferences prefs;
    /**
     * Posts callbacks to the main thread so that they can touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface EmailCallback {
        void onSuccess();

        void onError(String error);
    }

    public EmailSender(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A static check callers can make before sending. It returns false as soon as one of the five
     * keys is missing or empty, and it does not validate the values.
     */
    public static boolean isConfigured(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String key : new String[]{"smtp_host", "smtp_port", "sender_email", "sender_password", "recipient_email"}) {
            String value = prefs.getString(key, "");
            if (value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void sendEmailWithAttachment(String subject, String body, File attachment, EmailCallback callback) {
        String sender = prefs.getString("sender_email", "");
        String password = prefs.getString("sender_password", "");

        Properties props = new Properties();
        props.put("mail.smtp.host", prefs.getString("smtp_host", ""));
        props.put("mail.smtp.port", prefs.getString("smtp_port", ""));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");

        // Because mail.smtp.auth is true, the session asks this authenticator for the sender
        // address and password when the server requires login.
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(sender, password);
            }
        });

        // The file is read here, before the caller moves or deletes it after this call returns.
        ByteArrayDataSource attachmentData;
        // If reading fails, onError is posted and no thread is started.
        try (InputStream in = new FileInputStream(attachment)) {
            attachmentData = new ByteArrayDataSource(in, "image/jpeg");
        } catch (Exception e) {
            Log.e(TAG, "Cannot read attachment", e);
            mainHandler.post(() -> callback.onError(e.getMessage()));
            return;
        }

        // Each call starts its own thread, so concurrent sends do not wait for each other.
        new Thread(() -> {
            try {
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(sender));
                message.setRecipients(Message.RecipientType.TO,
                        InternetAddress.parse(prefs.getString("recipient_email", "")));
                message.setSubject(subject, "UTF-8");

                MimeBodyPart textPart = new MimeBodyPart();
                textPart.setText(body, "UTF-8");

                MimeBodyPart attachmentPart = new MimeBodyPart();
                attachmentPart.setDataHandler(new DataHandler(attachmentData));
                attachmentPart.setFileName(attachment.getName());

                Multipart multipart = new MimeMultipart();
                multipart.addBodyPart(textPart);
                multipart.addBodyPart(attachmentPart);
                message.setContent(multipart);

                // Transport.send connects, sends and closes in one blocking call; any failure
                // lands in the catch and becomes onError.
                Transport.send(message);
                Log.d(TAG, "Email sent: " + subject);
                mainHandler.post(callback::onSuccess);
            } catch (Exception e) {
                Log.e(TAG, "Email send failed", e);
                mainHandler.post(() -> callback.onError(e.getMessage()));
            }
        }).start();
    }
}
