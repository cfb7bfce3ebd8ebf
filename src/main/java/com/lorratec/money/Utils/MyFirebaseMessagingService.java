/*
 * Handles incoming push messages. The body of each message that carries a notification part is
 * stored in DataBaseNotification, and the message is then posted as a system notification on the
 * app's channel. Tapping the notification opens the Notification screen, which lists the stored
 * bodies. Messages without a notification part are ignored.
 */
package com.lorratec.money.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorratec.money.Activity.Notification;
import com.lorratec.money.R;

/**
 * Keeps each received push message in DataBaseNotification and shows it as a system notification
 * that opens the Notification screen.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages return here, before anything is stored or posted.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        String message = remoteMessage.getNotification().getBody();
        DataBaseNotification dataBaseNotification = new DataBaseNotification(this);
        // The message is stored first so the count read below includes it: the first message is
        // posted with id 1, the second with id 2.
        dataBaseNotification.addMessage(message);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O on, and the null check creates this one only for the
        // first message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && mNotificationManager.getNotificationChannel(Constants.CHANNEL_ID) == null) {
            NotificationChannel mChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(Constants.CHANNEL_DESCRIPTION);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, Notification.class), 0);
        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Constants.CHANNEL_ID)
                .setSmallIcon(R.drawable.user)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // One id a stored message, so that a new message does not replace the one before.
        mNotificationManager.notify(dataBaseNotification.getMessages().length, builder.build());
    }
}
