/*
 * Stand-in for Firebase's messaging service (the push service can't be had here): a plain Service; the
 * push service would call onMessageReceived for each message, a test or run calls it here.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
