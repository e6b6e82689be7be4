/*
 * Checks the guest login path: once Firebase is set up, prepareGuest fetches an installation id
 * and hands it to the engine exactly once.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import nativeengine.NativeEngine;

/** Guest login: the engine asks for the installation id. */
@RunWith(RobolectricTestRunner.class)
public class DagorGuestLoginTest {
    @Test
    public void prepareGuestSendsTheInstallationIdOnce() {
        System.loadLibrary("aces");
        // The host starts the manifest's providers before the app runs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // Cleared after setup so that only callbacks caused by prepareGuest are counted.
        NativeEngine.calls.clear();

        DagorGuestLogin.prepareGuest();
        // Drains the main looper so that any work prepareGuest posted has run before the id is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        String fid = DagorGuestLogin.getGuestFid();
        // The id must be 36 characters of hex digits and dashes, and the id itself is the failure
        // message.
        assertTrue(fid, fid.matches("[0-9a-f-]{36}"));
        assertEquals(List.of("DagorGuestLogin.nativeGuestFIDRetriveCallback(" + fid + ")"), NativeEngine.calls);
    }
}
