/*
 * Covers scheduled local notifications. Each add stores a record kept sorted by trigger time, and
 * one alarm is armed for the earliest record. Firing that alarm posts the notification under the
 * id add returned, removes the record and arms the alarm for the next one. Cancel, clear, input
 * checks, channel creation and the system's enabled switch are checked too.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DagorNotificationManagerTest {
    private DagorCommonActivity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager shown;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        shown = shadowOf(activity.getSystemService(NotificationManager.class));
        // Points the manager at this activity before any notification is added.
        DagorNotificationManager.init(activity);
    }

    private ArrayList<LocalNotificationData> stored() {
        // Reads the records kept for the activity; the tests rely on them being ordered by trigger
        // time.
        return LocalNotificationData.loadNotifications(activity);
    }

    private void fireAlarm() throws Exception {
        // Sends the pending intent of the next alarm by hand, then drains the main looper so that
        // its handling, posting and rearming, finishes.
        alarms.peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addedNotificationsFireEarliestFirstAndArmTheNext() throws Exception {
        int late = DagorNotificationManager.addLocalNotification(3600, "icon", "Late", "in an hour", "x", "");
        // The adds come out of order, 3600, 60 and 600 seconds ahead, so the stored order early,
        // middle, late shows sorting rather than insertion order.
        int early = DagorNotificationManager.addLocalNotification(60, "icon", "Early", "in a minute", "y", "events");
        int middle = DagorNotificationManager.addLocalNotification(600, "icon", "Middle", "in ten", "z", null);

        assertEquals(3, DagorNotificationManager.getNotificationsCount());
        ArrayList<LocalNotificationData> list = stored();
        assertEquals(early, list.get(0).id);
        assertEquals(middle, list.get(1).id);
        assertEquals(late, list.get(2).id);
        assertEquals(list.get(0).triggerTime, alarms.peekNextScheduledAlarm().triggerAtTime);
        assertTrue(DagorNotificationManager.isNotificationChannelExist("events"));
        // The reminder channel exists even though none of the three adds named it.
        assertTrue(DagorNotificationManager.isNotificationChannelExist("reminder"));

        fireAlarm();
        Notification notification = shown.getNotification(early);
        assertEquals("Early", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("events", notification.getChannelId());
        // One has fired and two are left, and the alarm now points at the new head of the list,
        // the middle one.
        assertEquals(2, DagorNotificationManager.getNotificationsCount());
        assertEquals(stored().get(0).triggerTime, alarms.peekNextScheduledAlarm().triggerAtTime);

        fireAlarm();
        assertEquals("Middle", shown.getNotification(middle).extras.getString(Notification.EXTRA_TITLE));
        // After two fires only the late notification is left, at the head.
        assertEquals(late, stored().get(0).id);
    }

    @Test
    public void cancelClearAndInvalidInput() {
        // An empty title or a null text is refused with -1, and no record is kept, since the first
        // valid add later becomes the head.
        assertEquals(-1, DagorNotificationManager.addLocalNotification(60, "icon", "", "text", "", ""));
        assertEquals(-1, DagorNotificationManager.addLocalNotification(60, "icon", "Title", null, "", ""));
        int first = DagorNotificationManager.addLocalNotification(60, "icon", "A", "a", "", "");
        int second = DagorNotificationManager.addLocalNotification(120, "icon", "B", "b", "", "");

        assertEquals(1, DagorNotificationManager.cancelLocalNotification(first));
        // Cancel returns 1 when it removed a record and 0 for an id that is already gone.
        assertEquals(0, DagorNotificationManager.cancelLocalNotification(first));
        assertEquals(second, stored().get(0).id);
        // Cancelling the head rearms the alarm for the record that is now first.
        assertEquals(stored().get(0).triggerTime, alarms.peekNextScheduledAlarm().triggerAtTime);

        DagorNotificationManager.addLocalNotification(30, "icon", "C", "c", "", "");
        DagorNotificationManager.clearAndCancelAllLocalNotifications();
        assertEquals(0, DagorNotificationManager.getNotificationsCount());
        // Clearing leaves no record and no alarm at all.
        assertNull(alarms.peekNextScheduledAlarm());

        assertTrue(DagorNotificationManager.createNotificationChannel("news", "News", "What is new"));
        assertEquals("What is new", activity.getSystemService(NotificationManager.class).getNotificationChannel("news").getDescription());
        assertTrue(DagorNotificationManager.isNotificationsEnabled());
        // The enabled answer follows the system's notification switch.
        shown.setNotificationsEnabled(false);
        assertFalse(DagorNotificationManager.isNotificationsEnabled());
    }
}
