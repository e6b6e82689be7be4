/*
 * Drives DagorFBLogin through the activity: loginFB starts the login dialog for a result, and the
 * test hands the dialog's answer back through the activity, whose result handling finishes the
 * login. Each outcome reaches the engine as nativeSignInCallback with a status and a token,
 * recorded in NativeEngine.calls. App events and the SDK flags are checked on the state recorded
 * by AppEventsLogger and FacebookSdk.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorFBLoginTest {
    private DagorCommonActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        // DagorFBLogin is a singleton, so it is bound to this test's activity and logged out to
        // drop any token left by an earlier test.
        DagorFBLogin.getInstance().initialize(activity);
        DagorFBLogin.logoutFB();
        NativeEngine.calls.clear();
        // The events list is static as well, so it is cleared before each test.
        AppEventsLogger.loggedEvents.clear();
    }

    /** Starts the login and gives the login dialog's answer back as the activity's result. */
    private void login(int resultCode, String answer) {
        DagorFBLogin.loginFB();
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        // A null answer delivers no data, as a closed dialog does.
        Intent data = answer == null ? null : new Intent().setData(Uri.parse(answer));
        shadowOf(activity).receiveResult(dialog.intent, resultCode, data);
    }

    @Test
    public void loginTokenEventsAndLogout() {
        login(Activity.RESULT_OK, "fbconnect://success?access_token=tok1&expires_in=3600");
        assertTrue(DagorFBLogin.isFBLogined());
        assertEquals("tok1", DagorFBLogin.getFBToken());
        // A second loginFB while logged in answers at once with status 1 and the same token,
        // without starting the dialog again.
        DagorFBLogin.loginFB();
        assertEquals(Arrays.asList("DagorFBLogin.nativeSignInCallback(1, , tok1)",
            "DagorFBLogin.nativeSignInCallback(1, , tok1)"), NativeEngine.calls);

        DagorFBLogin.logFBEvent("fb_tutorial");
        DagorFBLogin.logFBEventDouble("fb_purchase", 4.99);
        // The double is logged after the event name, giving "fb_purchase 4.99".
        assertEquals(Arrays.asList("fb_tutorial", "fb_purchase 4.99"), AppEventsLogger.loggedEvents);
        DagorFBLogin.setAutoLogAppEventsEnabled(false);
        DagorFBLogin.setAdvertiserIDCollectionEnabled(false);
        assertFalse(FacebookSdk.autoLogAppEventsEnabled || FacebookSdk.advertiserIDCollectionEnabled);

        DagorFBLogin.logoutFB();
        assertFalse(DagorFBLogin.isFBLogined());
        assertEquals("", DagorFBLogin.getFBToken());
    }

    @Test
    public void cancelAndErrorReachTheEngineWithoutAToken() {
        login(Activity.RESULT_CANCELED, null);
        // A successful result code whose answer carries an error still fails: the cancel gives
        // status 2, the error gives 3, and neither has a token.
        login(Activity.RESULT_OK, "fbconnect://success?error=access_denied&error_message=Denied");
        assertEquals(Arrays.asList("DagorFBLogin.nativeSignInCallback(2, , )", "DagorFBLogin.nativeSignInCallback(3, , )"),
            NativeEngine.calls);
        assertFalse(DagorFBLogin.isFBLogined());
    }
}
