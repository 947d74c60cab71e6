/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a system
 * notification that opens MainActivity when tapped. From Android O it builds through a channel
 * that is created on each message; on older versions it uses NotificationCompat with maximum
 * priority, big-text style and vibration. New registration tokens are only logged.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;


public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The same id is used to build the O+ notification and to create its channel; the two must
     * match or the notification is not shown.
     */
    private static final String CHANNEL_ID = "zs";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        // Data-only messages have no notification part and are dropped here, after the intent and
        // PendingIntent have already been built.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        String notificationBody = remoteMessage.getNotification().getBody();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setSmallIcon(R.mipmap.icon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setTicker(getResources().getString(R.string.app_name))
                    .setContentText(notificationBody);

            // Creating a channel whose id already exists does not reset settings the user has
            // changed, so repeating this on every message keeps them.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);

            notificationManager.createNotificationChannel(notificationChannel);
            // Fixed id 1 means each new message replaces the previous notification instead of
            // adding another one.
            notificationManager.notify(1, builder.build());

        } else {

            // Before O there are no channels, so the compat builder takes no channel id and the
            // priority decides how prominent the notification is.
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setSmallIcon(R.mipmap.icon)
                    .setContentText(notificationBody)
                    .setShowWhen(true)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setTicker(getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                    .setContentIntent(pendingIntent)
                    .build();
            // Assigning rather than OR-ing leaves vibration as the only default.
            notification.defaults = Notification.DEFAULT_VIBRATE;

            notificationManager.notify(1, notification);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The token is only written to the log under FCM_TOKEN.
        Log.d("FCM_TOKEN", token);
    }
}
