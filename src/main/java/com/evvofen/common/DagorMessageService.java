/*
 * Receives push messages and token updates from Firebase Cloud Messaging. A message with a data
 * payload queues a one-time MessageWorker through WorkManager, unless the payload has the
 * af-uinstall-tracking key; notification payloads are only logged. A new token is passed by
 * reflection to DagorAppsFlyer.updateUninstallToken.
 */
package com.evvofen.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evvofen.gameLibs.DagorAppsFlyer;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Method;

public class DagorMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        DagorLogger.logInfo("PN: From:" + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            DagorLogger.logInfo("PN: Message data payload: " + remoteMessage.getData());
            if (remoteMessage.getData().containsKey("af-uinstall-tracking")) {
                // Returning here also skips the notification logging below.
                return;
            }
            enqueueMessageWorker();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            DagorLogger.logInfo("PN: Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    public final void enqueueMessageWorker() {
        // Each data message queues its own request, and no input data is passed to the worker.
        OneTimeWorkRequest messageWorkRequest = new OneTimeWorkRequest.Builder(MessageWorker.class)
                .build();
        WorkManager
                .getInstance(this)
                .beginWith(messageWorkRequest)
                .enqueue();
    }

    /**
     * Reports success as soon as it runs.
     */
    public static class MessageWorker extends Worker {

        public MessageWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
            super(appContext, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            return Result.success();
        }
    }

    public final void handleNewToken(String token){
    }

    @Override
    public void onNewToken(@NonNull String token) {
        handleNewToken(token);
        try {
            // Passes the new token to the AppsFlyer uninstall tracking via reflection
            Method updateUninstallTokenMethod = DagorAppsFlyer.class.getMethod("updateUninstallToken", new Class[] {Context.class, String.class});
            // The null receiver works only for a static method; otherwise invoke throws and the
            // catch drops the token.
            updateUninstallTokenMethod.invoke(null, new Object[] {getApplicationContext(), token});
        } catch (Exception e) {}
    }
}
