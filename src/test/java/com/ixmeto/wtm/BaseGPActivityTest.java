/*
 * Exercises the sign-in half of BaseGPActivity. declareActivity registers the activity with aces
 * as its library name, start sets up Firebase and a resumed activity and then clears
 * NativeEngine.calls, and signInOnScreen answers the screen the activity opens. Each result is
 * checked as the string recorded for nativeSignInCallback or nativeGuestFIDRetriveCallback.
 */
package com.ixmeto.wtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.List;

import nativeengine.NativeEngine;

/**
 * Google sign-in and the guest id of CommonActivity's base: the engine calls startSignIn,
 * signOut and prepareGuestFID on the running activity; resume signs in silently.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseGPActivityTest {
    /**
     * Matches a successful report: the name Ann, an id of exactly 36 lowercase hex digits and
     * dashes, and status 0.
     */
    private static final String SIGNED_IN = "BaseGPActivity\\.nativeSignInCallback\\(Ann, [0-9a-f-]{36}, 0\\)";

    @Before
    public void declareActivity() {
        // The activity as CommonActivity is declared: its native library named in its meta-data.
        ActivityInfo info = new ActivityInfo();
        info.name = BaseGPActivity.class.getName();
        // The package name lets the package manager match this entry to the activity's component
        // when the activity looks up its meta-data.
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.metaData = new Bundle();
        info.metaData.putString("android.app.lib_name", "aces");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
    }

    private static BaseGPActivity start() {
        // Sets up the Firebase init provider again on every start, before the activity is built,
        // since the activity uses Firebase.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        BaseGPActivity activity = Robolectric.buildActivity(BaseGPActivity.class).setup().get();
        // Lets the main-thread work from setup finish before the list is cleared, so callbacks
        // from resume cannot land in a test's assertions.
        shadowOf(Looper.getMainLooper()).idle();
        NativeEngine.calls.clear();
        return activity;
    }

    private static void signInOnScreen(BaseGPActivity activity, int resultCode, Intent result) {
        activity.startSignIn();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9333, screen.requestCode);
        // Delivers the chosen result to the activity as the answer to the screen it opened.
        shadowOf(activity).receiveResult(screen.intent, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent chosen() {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "ann-id").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann");
    }

    @Test
    public void startSignInReportsTheChosenAccountThenAnswersFromTheCacheUntilSignOut() {
        BaseGPActivity activity = start();
        signInOnScreen(activity, Activity.RESULT_OK, chosen());
        assertEquals(1, NativeEngine.calls.size());
        String reported = NativeEngine.calls.get(0);
        assertTrue(reported, reported.matches(SIGNED_IN));

        activity.startSignIn();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, NativeEngine.calls.size());
        // For example, splitting "…(Ann, <id>, 0)" on ", " gives "…(Ann", then the id, then "0)".
        // Index 1 is the id, and the cached answer must repeat it.
        String code = reported.split(", ")[1];
        assertTrue(NativeEngine.calls.get(1).matches(SIGNED_IN) && NativeEngine.calls.get(1).contains(code));

        // After signOut the cache is empty, so the next startSignIn opens the screen again.
        activity.signOut();
        activity.startSignIn();
        assertEquals(9333, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cancelledSignInReportsItsStatusCode() {
        BaseGPActivity activity = start();
        signInOnScreen(activity, Activity.RESULT_CANCELED, null);
        // A cancelled screen reports an empty name and an empty id together with its status code.
        assertEquals(List.of("BaseGPActivity.nativeSignInCallback(, , 12501)"), NativeEngine.calls);
    }

    @Test
    public void resumeSignsInSilentlyWithTheKeptAccount() {
        signInOnScreen(start(), Activity.RESULT_OK, chosen());

        // A new activity finds the account kept by the previous sign-in. Its start clears the
        // calls, so the cached answer below is the only report.
        BaseGPActivity next = start();
        assertTrue(NativeEngine.calls.isEmpty());
        next.startSignIn();
        assertNull(shadowOf(next).getNextStartedActivityForResult());
        assertTrue(NativeEngine.calls.get(0).matches(SIGNED_IN));
    }

    @Test
    public void prepareGuestFidSendsTheInstallationId() throws Exception {
        BaseGPActivity activity = start();
        // The method is reached through reflection with access checks turned off.
        Method prepare = BaseGPActivity.class.getDeclaredMethod("prepareGuestFID");
        prepare.setAccessible(true);
        prepare.invoke(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // The expected id is read from the same installations instance the activity used.
        String fid = FirebaseInstallations.getInstance().getId().getResult();
        assertEquals(List.of("BaseGPActivity.nativeGuestFIDRetriveCallback(" + fid + ")"), NativeEngine.calls);
    }
}
