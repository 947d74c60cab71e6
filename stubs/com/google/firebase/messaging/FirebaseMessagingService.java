/*
 * Stand-in for Firebase Cloud Messaging's service (no Firebase server can reach this machine): a
 * Service whose subclass hears each message through onMessageReceived and each token through
 * onNewToken. A message handed to it with the MESSAGING_EVENT intent (its RemoteMessage bundle as
 * the extras) is passed on to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) { }

    public void onNewToken(String token) { }
}
