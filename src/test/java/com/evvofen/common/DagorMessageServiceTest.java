/*
 * Delivers push intents to the message service and checks where each one goes. A data message
 * enqueues one MessageWorker in WorkManager, and a new-token intent passes its token to AppsFlyer
 * as the uninstall token. Uninstall-tracking and notification-only messages enqueue nothing.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DagorMessageServiceTest {
    private Context context;

    @Before
    public void setUp() {
        // The system starts WorkManager through the manifest's start-up provider.
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.ixmeto.wtm.androidx-startup");
    }

    private void deliver(Intent intent) {
        // Runs a full service life for one intent: create, one start command with id 1, then
        // destroy.
        Robolectric.buildService(DagorMessageService.class, intent).create().startCommand(0, 1).destroy();
    }

    private List<WorkInfo> messageWork() throws Exception {
        // WorkManager tags each request with its worker class name, so this finds every
        // MessageWorker request; get blocks on the returned future.
        return WorkManager.getInstance(context).getWorkInfosByTag(DagorMessageService.MessageWorker.class.getName()).get();
    }

    @Test
    public void dataMessageQueuesTheWorkerAndNewTokenReachesAppsFlyer() throws Exception {
        deliver(new Intent().putExtra("from", "sender").putExtra("gift", "gold"));
        List<WorkInfo> work = messageWork();
        assertEquals(1, work.size());
        // Enqueued, not yet run: the test checks only that the work was scheduled.
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "push-token-1"));
        assertEquals("push-token-1", AppsFlyerLib.getInstance().uninstallToken);
    }

    @Test
    public void uninstallTrackingAndNotificationOnlyMessagesQueueNothing() throws Exception {
        deliver(new Intent().putExtra("from", "af").putExtra("af-uinstall-tracking", "x"));
        deliver(new Intent().putExtra("from", "sender").putExtra("gcm.notification.body", "Hello"));
        // Neither message adds work: not the af sender with the tracking key, and not a message
        // carrying only a notification body.
        assertEquals(0, messageWork().size());
    }
}
