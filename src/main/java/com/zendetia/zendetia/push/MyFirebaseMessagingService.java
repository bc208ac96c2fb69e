/*
 * Turns each incoming Firebase message into a system notification. onMessageReceived builds a
 * title, body, type and id from the notification payload and then the data payload, stores type
 * and id on the application singleton, and passes all four to sendNotification. sendNotification
 * puts type and id as extras on an intent for TutorialActivity, wraps it in a one-shot
 * PendingIntent and posts the notification with the default notification sound and auto-cancel on
 * tap.
 */
package com.zendetia.zendetia.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.tutorial.TutorialActivity;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "ContentValues";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Defaults that stay in place when neither payload supplies a value.
        String title = "zendeTia!";
        String body = "";
        String type = "";
        String id = "";

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            if(remoteMessage.getNotification().getTitle() != null)
                title =  remoteMessage.getNotification().getTitle();
            if(remoteMessage.getNotification().getBody() != null)
                body =  remoteMessage.getNotification().getBody();
        }

        // The data payload is read second, so its values win: a message with notification title A
        // and data title B shows B.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> notificationData = remoteMessage.getData();
            if(notificationData.containsKey("title")) title = notificationData.get("title");
            if(notificationData.containsKey("body")) body = notificationData.get("body");
            if(notificationData.containsKey("type")) type = notificationData.get("type");
            if(notificationData.containsKey("id")) id = notificationData.get("id");
            // Type and id are saved only when a data payload exists; keys missing from it are
            // saved as the default values set above.
            ZendetiaApplication.getInstance().saveNotificationData(type, id);
        }

        sendNotification(title, body, type, id);
    }

    private void sendNotification(String title, String body, String notificationType, String notificationId) {
        Intent intent = new Intent(this, TutorialActivity.class);
        // TutorialActivity finishes at once, so only CLEAR_TASK keeps a home screen that is already
        // open from staying under the new one, where its onDestroy would clear the logged user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The extras hold the default values when the data payload lacked those keys.
        intent.putExtra("notificationType", notificationType);
        intent.putExtra("notificationId", notificationId);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. A request code of its own keeps
        // each notification's PendingIntent, with its type and id, apart from the others.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, getRequestCode() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // getRequestCode is called again here, so the notification id is a separate random draw
        // from the PendingIntent's request code.
        notificationManager.notify(getRequestCode(), notificationBuilder.build());
    }

    /**
     * Returns a random int from 100 to 900099: nextInt(900000) gives 0 to 899999, plus 100. A new
     * Random is made on each call.
     */
    private static int getRequestCode() {
        Random rnd = new Random();
        return 100 + rnd.nextInt(900000);
    }
}
