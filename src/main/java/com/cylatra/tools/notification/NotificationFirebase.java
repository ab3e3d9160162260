/*
 * Shows a fixed new-wallpaper notification for each incoming Firebase Cloud Messaging message,
 * unless notifications are turned off in RatingPrefs. The message's contents are not read. Tapping
 * the notification opens DailyActivity.
 */
package com.cylatra.tools.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cylatra.application.daily.DailyActivity;
import com.cylatra.application.RatingPrefs;
import com.cylatra.overlay.R;

public class NotificationFirebase extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        if (RatingPrefs.notificationsEnabled.get() == false)
            return;

        Intent intent = new Intent(this, DailyActivity.class);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is reused, so a new message replaces the one still showing instead of
        // adding another. FLAG_UPDATE_CURRENT keeps one PendingIntent with request code 0 and
        // updates it with the latest intent.
        manager.notify(0, new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle("New Wallpaper Available")
                .setContentText("Go check it out now!")
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(R.drawable.multi_actor)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setTicker(getResources().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("Go check it out now!"))
                .setColor(getResources().getColor(R.color.colorAccent)).build());
    }

    @Override
    public void onDeletedMessages()
    {
        super.onDeletedMessages();
    }
}
