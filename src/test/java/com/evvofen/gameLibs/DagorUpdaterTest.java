/*
 * Checks the updater's reporting. Once setupNotifications runs, one network callback reports each
 * change to the engine as 0, 1 or -1. Progress is shown as a notification until it reaches 100,
 * free disk space is read from external storage, and detach unregisters the callback.
 */
package com.evvofen.gameLibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Environment;

import com.evvofen.common.DagorCommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorUpdaterTest {
    private DagorCommonActivity activity;

    @Before
    public void setUp() {
        // Resets the singleton so that getInstance builds a fresh updater for this activity.
        DagorUpdater.instance = null;
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        NativeEngine.calls.clear();
    }

    private NetworkCapabilities capabilities(int... capabilities) {
        // Builds capabilities holding exactly the given flags.
        NetworkCapabilities result = ShadowNetworkCapabilities.newInstance();
        for (int capability : capabilities)
            shadowOf(result).addCapability(capability);
        return result;
    }

    @Test
    public void reportsNetworkShowsProgressAndFreeSpace() {
        DagorUpdater.getInstance(activity).setupNotifications();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        // Copied into a list so that the callback can be taken by index.
        List<ConnectivityManager.NetworkCallback> callbacks = List.copyOf(shadowOf(connectivity).getNetworkCallbacks());
        // setupNotifications registers exactly one callback.
        assertEquals(1, callbacks.size());

        NetworkCapabilities wifi = capabilities(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED, NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(connectivity).setNetworkCapabilities(network, wifi);
        // Unmetered capabilities with internet, validated and not suspended are reported as 0.
        callbacks.get(0).onCapabilitiesChanged(network, wifi);
        NetworkCapabilities cellular = capabilities(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
        shadowOf(connectivity).setNetworkCapabilities(network, cellular);
        // onAvailable is passed no capabilities, so the metered set given to the manager just
        // before decides its answer, reported as 1.
        callbacks.get(0).onAvailable(network);
        NetworkCapabilities suspended = capabilities(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(network, suspended);
        // A lost network is reported as -1.
        callbacks.get(0).onLost(network);
        assertEquals(List.of("DagorUpdater.nativeOnInternetConnectionChanged(0)", "DagorUpdater.nativeOnInternetConnectionChanged(1)",
                "DagorUpdater.nativeOnInternetConnectionChanged(-1)"), NativeEngine.calls);

        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        DagorUpdater.updateNotificationProgress("Loading", 40);
        Notification progress = shadowOf(notifications).getNotification(0x10AF1);
        // The title is the fixed text rather than the Loading argument, on the Updater channel,
        // with the given percent.
        assertEquals("Downloading resources", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Updater", progress.getChannelId());
        assertEquals(40, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        DagorUpdater.updateNotificationProgress("Loading", 100);
        // At 100 the progress notification is removed.
        assertNull(shadowOf(notifications).getNotification(0x10AF1));

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 250);
        // Free space counts available blocks rather than free ones: 250 blocks times the 4096-byte
        // block size, or 1,024,000 bytes.
        assertEquals(250L * 4096, DagorUpdater.getFreeDiskSpace());

        DagorUpdater.getInstance(activity).detach();
        // Detach unregisters the callback, leaving none.
        assertEquals(0, shadowOf(connectivity).getNetworkCallbacks().size());
    }
}
