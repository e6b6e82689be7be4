/*
 * Runs when the notification alarm fires: it loads the stored notification queue, shows its first
 * entry as a system notification, drops that entry, saves the rest and arms the alarm again for
 * the new first entry. DagorNotificationManager keeps the queue sorted by trigger time, so the
 * first entry is the earliest one, and each alarm delivery consumes one entry. The queue lives in
 * shared preferences through LocalNotificationData, which is the only state shared with the
 * manager.
 */
package com.evvofen.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class DagorNotificationAlarmReceiver extends BroadcastReceiver {

    /**
     * Tapping the notification opens the app's launch activity; CLEAR_TOP with SINGLE_TOP brings a
     * running task forward instead of stacking a new copy of the activity. The small icon is
     * looked up by name among the package's drawables.
     */
    public final void showNotification(Context context, Intent alarmIntent, LocalNotificationData notificationData) {
        String packageName = context.getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int notificationIconId = context.getResources().getIdentifier(notificationData.iconName, "drawable", context.getPackageName());

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification = new NotificationCompat
                .Builder(context, notificationData.channelId)
                .setContentTitle(notificationData.title)
                .setContentText(notificationData.text)
                .setSmallIcon(notificationIconId)
                .setContentIntent(pendingIntent)
                .setSound(soundUri)
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The stored id is the notification id, so posting with an id already shown replaces it,
        // and cancelling that id removes it.
        notificationManager.notify(notificationData.id, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Failures while loading, saving or rescheduling are swallowed, so onReceive never throws.
        try {
            ArrayList<LocalNotificationData> notifications = LocalNotificationData.loadNotifications(context);
            // An empty queue shows nothing and sets no further alarm, which ends the chain.
            if (notifications.isEmpty())
                return;

            // An entry that cannot be shown, e.g. with an icon name that matches no drawable, is
            // still removed, so the later entries are not held up behind it.
            try {
                showNotification(context, intent, notifications.get(0));
            } catch (Exception e) {}

            // The entry is removed and saved before rescheduling so the alarm moves on to
            // the next entry.
            notifications.remove(0);
            LocalNotificationData.saveNotifications(notifications, context);
            if (notifications.isEmpty())
                return;

            // Index 0 is the next earliest entry because the manager sorts the queue whenever it
            // adds one.
            DagorNotificationManager.scheduleNotification(context, notifications.get(0));
        }
        catch (Exception e) {}
    }

}
