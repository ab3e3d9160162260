/*
 * One Robolectric test of NotificationFirebase. The manifest must route Firebase messaging events
 * to it, and a message must post nothing while RatingPrefs has notifications switched off. Once
 * they are on, it must post one fixed notification whose tap opens DailyActivity.
 */
package com.cylatra.tools.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylatra.application.RatingPrefs;
import com.cylatra.application.daily.DailyActivity;
import com.cylatra.overlay.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationFirebaseTest {

    @Test
    public void messagePostsNotificationOpeningDailyUnlessTurnedOff() {
        NotificationFirebase service = Robolectric.buildService(NotificationFirebase.class).create().get();
        // Resolving the messaging event intent checks that the service is registered for it, not
        // only that the class exists.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.getPackageName());
        assertEquals(NotificationFirebase.class.getName(), service.getPackageManager().resolveService(event, 0).serviceInfo.name);
        ShadowNotificationManager manager = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

        RatingPrefs.notificationsEnabled.set(false);
        // An empty message is enough: the title and text checked below do not come from its data.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(0, manager.size());

        RatingPrefs.notificationsEnabled.set(true);
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        Notification n = manager.getNotification(0);
        assertEquals("New Wallpaper Available", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Go check it out now!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Go check it out now!", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(service.getString(R.string.app_name), n.tickerText.toString());
        assertEquals(service.getResources().getColor(R.color.colorAccent), n.color);
        // Masks out the other flags so only auto-cancel is checked.
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        assertNotNull(n.getSmallIcon());
        assertNotNull(n.getLargeIcon());
        // The pending intent's saved intent names the activity a tap opens.
        assertEquals(DailyActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
