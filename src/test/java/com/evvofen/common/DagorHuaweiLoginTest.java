/*
 * Calls every sign-in entry point, with a null context for initialize, and checks the fixed
 * answers: availability is 1, the user is never signed in, the token is empty, and no engine
 * callback is sent.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nativeengine.NativeEngine;

/** Huawei sign-in: fixed answers by design, and nothing reaches the engine. */
public class DagorHuaweiLoginTest {
    @Test
    public void answersAreFixedAndNoCallbackIsSent() {
        NativeEngine.calls.clear();
        DagorHuaweiLogin.getInstance().initialize(null);
        DagorHuaweiLogin.signIn();
        DagorHuaweiLogin.signInSilently();
        DagorHuaweiLogin.signOut();

        assertEquals(1, DagorHuaweiLogin.isHMSAvailable());
        assertFalse(DagorHuaweiLogin.isSignedIn());
        assertEquals("", DagorHuaweiLogin.getAuthToken());
        assertTrue(NativeEngine.calls.isEmpty());
    }
}
