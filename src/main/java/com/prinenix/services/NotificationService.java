/*
 * Watches the Realtime Database "tasks" node and posts local notifications while the service runs.
 * onCreate reads the signed-in email and the admin id, creates the channel, and then attaches two
 * child listeners. The first listener reports tasks whose createdAt is at or after the service
 * start. Non-admins see only their own tasks, deduplicated through a task id kept in
 * SharedPreferences. The second listener reports changes to tasks, and only the admin sees those.
 * Each notification opens the detail screen for its assignment id, and onDestroy detaches both
 * listeners through the query fields.
 */
package com.prinenix.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.prinenix.CarCleaningAssignment;
import com.prinenix.CarCleaningDetailActivity;
import com.prinenix.R;
import com.prinenix.Settings;

import java.util.Objects;

public class NotificationService extends Service {
    /**
     * Every notification built here names this channel, and on Android 8 and later the channel
     * must exist before posting; onCreate creates it before any listener is attached.
     */
    private static final String CHANNEL_ID = "task_channel";
    private static final int FOREGROUND_ID = 1;
    private FirebaseAuth mAuth;
    /**
     * Both are read once in onCreate and compared by isAdmin, so a change of signed-in account is
     * only seen when the service is created again.
     */
    private String emailUser, admin;


    private DatabaseReference taskRef;
    /**
     * query first points at the whole tasks node, then tasksChangedStatus replaces it with the
     * state-ordered query; onDestroy relies on that later value to detach statusListener, so the
     * call order in onCreate matters.
     */
    private Query query, newTasksQuery;
    private ChildEventListener newTasksListener, statusListener;

    /**
     * Both listeners write this field; Firebase delivers their callbacks on the main thread, so
     * each callback reads back the value it has just assigned.
     */
    private CarCleaningAssignment task;

    private boolean initialLoadDone = false;

    @Override
    public void onCreate() {
        super.onCreate();

        mAuth = FirebaseAuth.getInstance();
        // The service needs a signed-in user when it is created, because the email is taken from
        // getCurrentUser() without a check.
        emailUser = mAuth.getCurrentUser().getEmail();
        admin = Settings.adminId;

        taskRef = FirebaseDatabase
                .getInstance("https://your-project-id-default-rtdb.europe-west1.firebasedatabase.app")
                .getReference("tasks");

        createNotificationChannel();

        // The channel must be created before this call, because a listener can post as soon as its
        // first snapshot arrives.
        listenForTasks();
        tasksChangedStatus();

    }

    /**
     * Below Android 13 there is no runtime notification permission, so the user's app-level switch
     * decides; from Android 13 the POST_NOTIFICATIONS grant decides.
     */
    public boolean checkNotificationPermission() {

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            return NotificationManagerCompat.from(this).areNotificationsEnabled();
        } else {
            return ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }

    }

    /**
     * The priority set here only matters below Android 8; from Android 8 the channel's high
     * importance governs how the notification is shown.
     */
    private Notification buildForegroundNotification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Task Sync Active")
                .setContentText("Listening for new tasks...")
                .setSmallIcon(R.mipmap.ic_logo)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    /**
     * Requires an exact, case-sensitive match of the signed-in email against Settings.adminId; a
     * null on either side means not admin.
     */
    private boolean isAdmin() {
        return 
                emailUser != null && 
                admin != null && 
                Objects.equals(emailUser, admin);
    }



    private void listenForTasks() {

        // Taken once, so every task created after this instant qualifies for as long as the
        // listener stays attached.
        long nowMillis = System.currentTimeMillis();

        query = taskRef;


        // Only tasks created from now on are reported
        newTasksQuery = query.orderByChild("createdAt").startAt(nowMillis);
        // onChildAdded fires for each existing task at or past the threshold, then once for each
        // one added later. Tasks with no createdAt sort before all numbers and are never reported.
        newTasksListener = newTasksQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                task = snapshot.getValue(CarCleaningAssignment.class);
                if (task != null) {
                    showTaskNotification(task);
                }

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        // Downloads the whole tasks node once and sets initialLoadDone when that first full
        // snapshot arrives.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                initialLoadDone = true; // initial data loaded
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {}
        });

    }

    private void tasksChangedStatus() {
        // Ordering by state does not filter anything, so the listener covers every task in the
        // node.
        query = taskRef.orderByChild("state");

        statusListener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                task = snapshot.getValue(CarCleaningAssignment.class);

                // onChildChanged fires for a change to any field of a task, not just its state.
                // For example, if the admin edits the note of a task that is "En cours", a status
                // notification is still posted.
                if (task != null && isAdmin() && !"En attente".equals(task.getState())) {
                    showTaskStatus(task);
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });



    }


    private void showTaskNotification(CarCleaningAssignment task) {

        // The same preferences file is used by showTaskStatus, but under a different key.
        SharedPreferences prefs = getSharedPreferences("notifPrefs", MODE_PRIVATE);
        String lastTaskId = prefs.getString("lastTaskId", "");

        Log.d("test agent email ", String.valueOf(task.getAgentEmail()));
        Log.d("test email user ", emailUser);


        // Non-admins are notified only once, and only for their own tasks
        if (!isAdmin() && ((task.getId().equals(lastTaskId) || !Objects.equals(task.getAgentEmail(), emailUser)))) {
            return;
        }


        // Save state
        prefs.edit().putString("lastTaskId", task.getId()).apply();



        Intent intent = new Intent(this, CarCleaningDetailActivity.class);
        intent.putExtra("assignmentId", task.getId());
        // NEW_TASK is required when an activity is started from a service context, and CLEAR_TASK
        // discards whatever the app's task was showing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // PendingIntents that differ only in their extras are treated as the same one, so a
        // time-based request code keeps each notification's assignmentId separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle("🚗 Nouvelle Prestation : " + capitalizeWords(task.getSite()))
                .setContentText("Agent: "+ task.getAgentName() + " | Client: " + task.getNameClient())
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("Agent: "+ task.getAgentName() + " | Client: " + task.getNameClient() +
                                "\nVéhicule: " + task.getCarName() +
                                "\nClient: " + task.getNameClient() +
                                "\nDate: " + task.getDate()))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the current time truncated to int, so notifications posted in different
        // milliseconds stack up instead of replacing each other.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }


    private void showTaskStatus(CarCleaningAssignment task) {

        SharedPreferences prefs = getSharedPreferences("notifPrefs", MODE_PRIVATE);
        String lastTaskId = prefs.getString("lastTaskStatusId", "");


        // Save state
        prefs.edit().putString("lastTaskStatusId", task.getId()).apply();



        // Tapping a status notification opens the same detail screen as a new-task notification,
        // for the same reasons.
        Intent intent = new Intent(this, CarCleaningDetailActivity.class);
        intent.putExtra("assignmentId", task.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle("Changement de status : " + capitalizeWords(task.getState()) + "| Site : " + capitalizeWords(task.getSite()))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("Agent: "+ task.getAgentName() + " \nClient: " + task.getNameClient() +
                                " \nSite: " + task.getSite()))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
    

    /**
     * Returns null or empty input unchanged. Otherwise it upper-cases the first letter of each
     * word and lower-cases the rest, so "rue  de PARIS" becomes "Rue De Paris".
     */
    public static String capitalizeWords(String str) {
        if (str == null || str.isEmpty()) return str;

        String[] words = str.split(" ");
        StringBuilder capitalized = new StringBuilder();

        for (String word : words) {
            // Consecutive spaces yield empty pieces from split; skipping them collapses the spaces
            // into one.
            if (!word.isEmpty()) {
                capitalized.append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1).toLowerCase())
                        .append(" ");
            }
        }

        return capitalized.toString().trim();
    }


    private void createNotificationChannel() {
        // NotificationChannel exists only from Android 8; on older versions the builders ignore
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Task Notifications",
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }



    /**
     * Removes the two task listeners that onCreate added, so a stopped service posts nothing and a
     * new start does not add a second pair.
     */
    @Override
    public void onDestroy() {
        newTasksQuery.removeEventListener(newTasksListener);
        query.removeEventListener(statusListener);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
