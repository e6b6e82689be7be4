/*
 * Keeps a queue of local notifications in shared preferences, sorted by trigger time, and drives
 * one alarm that targets its earliest entry. init stores the activity and its NotificationManager;
 * until it runs with a non-null activity, the methods that need them return -1, 0 or false, or do
 * nothing. Adding, cancelling and clearing each load the queue, change it, save it and then re-arm
 * or cancel the alarm, and DagorNotificationAlarmReceiver continues the chain each time the alarm
 * fires. Because the same alarm PendingIntent is rebuilt on every call, each schedule replaces the
 * previous alarm rather than adding another.
 */
package com.evvofen.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DagorNotificationManager {

    public static Activity activity = null;
    public static NotificationManager notificationManager = null;

    public static void init(Activity activity) {
        DagorNotificationManager.activity = activity;
        if (activity == null)
            return;

        notificationManager = activity.getSystemService(NotificationManager.class);
    }

    public static boolean isInitialized() {
        return activity != null && notificationManager != null;
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * The fixed request code and intent give the same PendingIntent on every call, which is what
     * lets cancelAlarm and scheduleNotification act on a single alarm.
     */
    public static PendingIntent getAlarmPendingIntent(Context context) {
        Intent intent = new Intent(context, DagorNotificationAlarmReceiver.class);
        return PendingIntent.getBroadcast(context,
                87219, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns the new id, or -1 when not initialized or when title or text is empty; an empty
     * channel id falls back to "reminder".
     */
    public static int addLocalNotification(int timeFromNowToSendSec, String smallIconName, String title, String text, String extra, String channelId) {
        if (!isInitialized() || isEmptyString(title) || isEmptyString(text))
            return -1;

        if (isEmptyString(channelId))
            channelId = "reminder";

        // The empty name and description fall back inside createNotificationChannel, so a missing
        // channel is created with the name "Reminder".
        if (!isNotificationChannelExist(channelId))
            createNotificationChannel(channelId, "", "");

        ArrayList<LocalNotificationData> notifications = LocalNotificationData.loadNotifications(DagorNotificationManager.activity);

        LocalNotificationData data = new LocalNotificationData();
        // Multiplying by 1000L makes the product a long, so a large delay does not overflow int;
        // for example 90 seconds gives now plus 90000 ms.
        data.triggerTime = System.currentTimeMillis() + timeFromNowToSendSec * 1000L;
        data.iconName = smallIconName;
        data.title = title;
        data.text = text;
        data.extra = extra;
        data.id = nextNotificationId(notifications);
        data.channelId = channelId;

        notifications.add(data);

        // Sorting after the add keeps the earliest trigger at index 0, which both this method and
        // the receiver schedule; entries with equal times keep their order because
        // Collections.sort is stable.
        Collections.sort(notifications, new Comparator<LocalNotificationData>() {
            @Override
            public int compare(LocalNotificationData lhs, LocalNotificationData rhs) {
                return Long.compare(lhs.triggerTime, rhs.triggerTime);
            }
        });

        LocalNotificationData.saveNotifications(notifications, DagorNotificationManager.activity);

        // The alarm goes to the earliest entry, not necessarily the new one, so adding a later
        // entry leaves it aimed at the earlier one.
        scheduleNotification(DagorNotificationManager.activity, notifications.get(0));

        return data.id;
    }

    /**
     * Takes the largest stored id and adds one: ids 3 and 7 give 8, and an empty queue gives 1.
     * When the largest is Integer.MAX_VALUE it wraps to 1, so a generated id is never 0.
     */
    public static int nextNotificationId(ArrayList<LocalNotificationData> notifications) {
        int result = 0;
        for (LocalNotificationData data : notifications) {
            if (data.id > result)
                result = data.id;
        }
        if (result != Integer.MAX_VALUE)
            ++result;
        else
            result = 1;

        return result;
    }

    /**
     * Removes every stored entry with this id and returns how many were removed. An id of 0 skips
     * dismissing a shown notification but still filters the queue. Afterwards the alarm is
     * cancelled if nothing is left, or else moved to the new earliest entry.
     */
    public static int cancelLocalNotification(int id) {
        if (!isInitialized())
            return 0;

        ArrayList<LocalNotificationData> notifications = LocalNotificationData.loadNotifications(DagorNotificationManager.activity);

        if (id != 0)
            notificationManager.cancel(id);

        int result = 0;
        ArrayList<LocalNotificationData> actualNotifications = new ArrayList<>();
        for (int i = 0; i < notifications.size(); ++i) {
            if (notifications.get(i).id == id)
                ++result;
            else actualNotifications.add(notifications.get(i));
        }

        LocalNotificationData.saveNotifications(actualNotifications, DagorNotificationManager.activity);
        if (actualNotifications.size() == 0)
            cancelAlarm(DagorNotificationManager.activity);
        else scheduleNotification(DagorNotificationManager.activity, actualNotifications.get(0));
        return result;
    }

    public static void clearAndCancelAllLocalNotifications() {
        if (!isInitialized())
            return;

        notificationManager.cancelAll();

        // Passing null makes saveNotifications store an empty JSON array.
        LocalNotificationData.saveNotifications(null, DagorNotificationManager.activity);
        cancelAlarm(DagorNotificationManager.activity);
    }

    /**
     * Only dismisses notifications already shown; the stored queue and the alarm are untouched, so
     * pending entries still fire later.
     */
    public static void clearReceivedLocalNotifications() {
        if (!isInitialized())
            return;

        notificationManager.cancelAll();
    }

    /**
     * An empty name or id falls back to "Reminder" or "reminder", and any exception raised while
     * building or registering the channel is reported as false.
     */
    public static boolean createNotificationChannel(String id, String name, String description)
    {
        if (!isInitialized())
            return false;

        boolean result = false;
        try {
            if (isEmptyString(name))
                name = "Reminder";

            if (isEmptyString(id))
                id = "reminder";

            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);

            if (!isEmptyString(description))
                channel.setDescription(description);

            channel.setShowBadge(true);

            notificationManager.createNotificationChannel(channel);

            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static boolean isNotificationChannelExist(String id) {
        if (!isInitialized())
            return false;

        // The system returns null for a channel id it does not know.
        return notificationManager.getNotificationChannel(id) != null;
    }

    /**
     * Counts the stored pending entries, not notifications that are already on screen.
     */
    public static int getNotificationsCount() {
        if (!isInitialized())
            return 0;

        ArrayList<LocalNotificationData> notifications = LocalNotificationData.loadNotifications(activity);
        return notifications.size();
    }

    public static boolean isNotificationsEnabled() {
        if (!isInitialized())
            return false;

        return notificationManager.areNotificationsEnabled();
    }

    public static void cancelAlarm(Context context) {
        PendingIntent pendingIntent = getAlarmPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * RTC_WAKEUP takes wall-clock milliseconds, matching triggerTime from
     * System.currentTimeMillis, and wakes the device. On newer API levels the system may deliver a
     * set alarm late.
     */
    public static void scheduleNotification(Context context, LocalNotificationData data) {
        PendingIntent pendingIntent = getAlarmPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, data.triggerTime, pendingIntent);
    }

}
