/*
 * Tracks internet connectivity for native code and shows a download progress notification. One
 * instance, created by getInstance with a non-null activity, registers a network callback in its
 * constructor. Each callback event recomputes the status with getNetworkStatus and pushes it to
 * native code. Static wrappers let native code query status, free space and string resources,
 * update the notification and detach; each does nothing or returns a fallback when no instance
 * exists. Resource lookups read the app's own package resources by name, falling back to false or
 * to the id itself.
 */
package com.evvofen.gameLibs;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class DagorUpdater {
    private static native void nativeOnInternetConnectionChanged(int int_status);
    /**
     * Created lazily by getInstance. No method here clears it, so detaching leaves the instance in
     * place.
     */
    public static volatile DagorUpdater instance;

    public Resources resources;
    public String packageName;

    public NotificationCompat.Builder notificationBuilder;
    /**
     * Channel id shared by createNotificationChannel and the notification builder.
     */
    public final String channelId = "Updater";

    public Activity activity;

    public static int queryConnectionStatus(DagorUpdater updater) {
        return updater.getNetworkStatus();
    }

    public static void pushConnectionStatus(DagorUpdater updater, int status) {
        updater.notifyConnectionChanged(status);
    }

    /**
     * Text last set on the builder, compared so unchanged text is not set again.
     */
    public String lastContentText = "";
    /**
     * A progress update that comes sooner than this after the previous shown update is dropped.
     */
    public final long minIntervalMs = 1000;
    public NotificationManagerCompat notificationManager;
    public ConnectivityManager connectivityManager;

    /**
     * Read once from the boolean resource updater_notifications; false, including when the
     * resource is missing, turns off all progress notifications.
     */
    public boolean notificationsEnabled = false;
    public boolean networkCallbackRegistered = false;

    public long lastNotifyTime = 0;

    /**
     * Only unregisters the callback and cancels the notification; the instance stays.
     */
    public static void detachUpdater() {
        if (getInstance(null) != null)
            getInstance(null).unregisterNetwork();
    }

    public static int getConnectionStatus() {
        if (getInstance(null) != null)
            return getInstance(null).getNetworkStatus();

        // -2 means no instance and is kept apart from getNetworkStatus's -1, 0 and 1.
        return -2;
    }

    public static long getFreeDiskSpace() {
        // Available bytes are available blocks times block size on external storage, e.g. 1000
        // blocks of 4096 bytes give 4096000.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /**
     * A null act only returns the current instance, which may be null; the first non-null act
     * creates it, and later activities are ignored.
     */
    public static DagorUpdater getInstance(Activity act) {
        synchronized(DagorUpdater.class) {
            if (instance == null && act != null)
                instance = new DagorUpdater(act);
        }
        return instance;
    }

    /**
     * Falls back to the id itself when there is no instance.
     */
    public static String getResourceString(String id) {
        return (getInstance(null) != null ? getInstance(null).getStringResource(id) : id);
    }

    public static boolean isInstanceCreated() {
        return (getInstance(null) != null);
    }

    public static void updateNotificationProgress(String contentText, int percent) {
        if (getInstance(null) != null)
            getInstance(null).updateProgressNotification(contentText, percent);
    }

    /**
     * Every event recomputes status from the active network rather than from the network argument,
     * so native code gets the overall state, possibly the same value more than once.
     */
    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            DagorUpdater.pushConnectionStatus(DagorUpdater.this, DagorUpdater.queryConnectionStatus(DagorUpdater.this));
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            DagorUpdater.pushConnectionStatus(DagorUpdater.this, DagorUpdater.queryConnectionStatus(DagorUpdater.this));
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            DagorUpdater.pushConnectionStatus(DagorUpdater.this, DagorUpdater.queryConnectionStatus(DagorUpdater.this));
        }
    };

    public DagorUpdater(Activity act) {
        this.activity = act;
        this.notificationManager = NotificationManagerCompat.from(this.activity);

        if (act != null)
            this.connectivityManager = (ConnectivityManager) act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Requests an internet-capable network over Wi-Fi, Ethernet or cellular; the callback
        // stays registered until unregisterNetwork. If the request throws,
        // networkCallbackRegistered stays false and unregistering is skipped.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        try {
            connectivityManager.requestNetwork(request, networkCallback);
            networkCallbackRegistered = true;
        } catch (Exception ignored) {}

        // If resources cannot be loaded they stay null, and every lookup then returns its
        // fallback.
        try {
            packageName = act.getApplicationContext().getPackageName();
            resources = act.getPackageManager().getResourcesForApplication(packageName);
        } catch (Exception ignored) {}

        // Must come after resources are loaded, because the lookup is by name.
        notificationsEnabled = getBooleanResource("updater_notifications");
    }

    public final void unregisterNetwork() {
        // Also cancels the progress notification, so a detached updater leaves none on screen.
        notificationManager.cancel(this.notificationId);
        if (connectivityManager != null && networkCallbackRegistered)
            connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    public void setupNotifications() {
        createNotificationChannel();
    }

    /**
     * Uses default importance and no launcher badge; creating a channel whose id already exists
     * updates it instead of adding a second one.
     */
    public final void createNotificationChannel() {
        CharSequence name = "Updater";
        String description = channelId + " notifications";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setDescription(description);
        channel.setShowBadge(false);
        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    public void detach() {
        unregisterNetwork();
    }

    // -1: no usable connection, 0: unmetered connection, 1: metered connection
    public final int getNetworkStatus() {
        // Usable means internet, validated and not suspended; a captive-portal Wi-Fi without
        // VALIDATED returns -1 even though it is connected.
        if (connectivityManager != null && connectivityManager.getActiveNetwork() != null) {
            NetworkCapabilities activeNW = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (activeNW == null) return -1;
            boolean isSuspended = !activeNW.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
            if (activeNW.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    activeNW.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                    !isSuspended) {
                return (activeNW.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) ?
                        0 : 1;
            }

            return -1;
        }

        return -1;
    }

    /**
     * A missing resource or null resources returns false; an id of 0 makes getBoolean throw, and
     * that is caught.
     */
    public final boolean getBooleanResource(String id) {
        try {
            int resId = findResourceId(id, "bool");
            return resources.getBoolean(resId);
        }
        catch (Exception e) {
            return false;
        }
    }

    public final int findResourceId(String id, String resType) {
        return findResourceIdOr(id, resType, 0);
    }

    /**
     * getIdentifier returns 0 when nothing matches, and 0 is replaced by defaultValue.
     */
    public final int findResourceIdOr(String id, String resType, int defaultValue) {
        try {
            if (resources != null) {
                int resId = resources.getIdentifier(id, resType, packageName);
                return (resId != 0) ? resId : defaultValue;
            }
            else return defaultValue;
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns the id itself if the string is missing, e.g. "download_resources" when no such
     * string exists.
     */
    public final String getStringResource(String id) {
        try {
            int resId = findResourceId(id, "string");
            return resources.getString(resId);
        }
        catch (Exception e) {
            return id;
        }
    }

    /**
     * Throwable is caught, so an error from the native call, such as UnsatisfiedLinkError, does
     * not escape a connectivity callback.
     */
    public final void notifyConnectionChanged(int status) {
        try {
            nativeOnInternetConnectionChanged(status);
        }
        catch (Throwable ignored) { }
    }

    public final int notificationId = 0x10AF1;
    /**
     * Does nothing unless notifications are enabled. The builder, launch intent and default texts
     * are created on the first call and reused afterwards.
     */
    public final void updateProgressNotification(String contentText, int percent) {
        if (!this.notificationsEnabled)
            return;

        // Every failure while building or posting is ignored, so progress reporting never throws
        // to callers.
        try {
            if (notificationBuilder == null) {
                notificationBuilder = new NotificationCompat.Builder(this.activity, this.channelId);

                // CLEAR_TOP with SINGLE_TOP makes a tap bring back the existing activity instead
                // of starting another copy.
                Intent launchIntent = new Intent(activity, activity.getClass());
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent launchAppPI = PendingIntent.getActivity(activity, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

                notificationBuilder.setContentTitle(getStringResource("download_resources"))
                        .setContentText(getStringResource("download_progress"))
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setSilent(true)
                        .setSound(null)
                        .setContentIntent(launchAppPI);

                lastContentText = getStringResource("download_progress");
            }

            // Completion skips the throttle: it clears the progress bar, posts once and cancels at
            // once, so the notification disappears.
            if (percent == 100) {
                notificationBuilder.setProgress(0, 0, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
                notificationManager.cancel(notificationId);
                return;
            }

            // Throttle: with minIntervalMs at 1000, an update 400 ms after the last shown one is
            // dropped along with its text and percent, unless it is the 100 case above.
            long delta = System.currentTimeMillis() - this.lastNotifyTime;
            if (delta < minIntervalMs) {
                return;
            }

            lastNotifyTime = System.currentTimeMillis();

            if (!lastContentText.equals(contentText))
                notificationBuilder.setContentText(contentText);

            lastContentText = contentText;
            // percent is used as given against a maximum of 100.
            notificationBuilder.setProgress(100, percent, false);

            notificationManager.notify(notificationId, notificationBuilder.build());
        }
        catch (Exception ignored) { }
    }
}
