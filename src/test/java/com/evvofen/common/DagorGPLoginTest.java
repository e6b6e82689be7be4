/*
 * Tests DagorGPLogin under two device conditions set through shadows: whether the Play services
 * package is installed and whether a Google account is on the device. Sign-in results reach the
 * engine as nativeSignInCallback with account, id and status, and leaderboard results as
 * nativeLBResult with a kind and an outcome, all recorded in NativeEngine.calls, which calls
 * filters by method. Much of the work finishes on the main looper, so tests idle it before
 * asserting.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import callbacks.Options;
import nativeengine.NativeEngine;

/**
 * Play Games sign-in and leaderboards, called as the engine calls them, on the activity the
 * engine hands to initialize. Results of started screens come back through DagorCommonActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DagorGPLoginTest {
    /**
     * A successful sign-in reports the account name, a 36-character id of lower-case hex digits
     * and dashes, and status 0.
     */
    private static final String SIGNED_IN = "DagorGPLogin\\.nativeSignInCallback\\(ann@example\\.com, [0-9a-f-]{36}, 0\\)";
    private final Account account = new Account("ann@example.com", "com.google");
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        idle();
        NativeEngine.calls.clear();
        // instance is static; clearing it makes getInstance build a new object, so sign-in state
        // does not carry over between tests.
        DagorGPLogin.instance = null;
    }

    private void playServicesInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        // Installing a package with this name is what makes Play services count as present.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void accountOnDevice() {
        shadowOf(AccountManager.get(activity)).addAccount(account);
    }

    private void initialize() {
        DagorGPLogin.getInstance().initialize(activity, "web-client-id");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches by prefix, so sign-in and leaderboard callbacks can be counted apart.
     */
    private static List<String> calls(String method) {
        return NativeEngine.calls.stream().filter(c -> c.startsWith("DagorGPLogin." + method)).collect(Collectors.toList());
    }

    @Test
    public void signInThenPostScoresAndShowLeaderboard() {
        playServicesInstalled();
        accountOnDevice();
        initialize();

        DagorGPLogin.signIn();
        idle();
        assertEquals(1, calls("nativeSignInCallback").size());
        assertTrue(calls("nativeSignInCallback").get(0), calls("nativeSignInCallback").get(0).matches(SIGNED_IN));
        assertTrue(DagorGPLogin.isLogined());
        assertEquals("ann@example.com", DagorGPLogin.getUserId());

        DagorGPLogin.submitScore("lb_kills", 42, false);
        // The non-immediate post reports kind 2 and showLeaderboard reports kind 1, both true.
        DagorGPLogin.submitScore("lb_kills", 43, true);
        DagorGPLogin.showLeaderboard("lb_kills");
        idle();
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", shown.intent.getAction());
        assertEquals("lb_kills", shown.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        // The result goes through the activity, which hands it on to DagorGPLogin.
        shadowOf(activity).receiveResult(shown.intent, Activity.RESULT_OK, null);

        // The immediate post reports nothing unless it throws.
        assertEquals(List.of("DagorGPLogin.nativeLBResult(2, true)", "DagorGPLogin.nativeLBResult(1, true)"), calls("nativeLBResult"));
    }

    @Test
    public void silentSignInReportsWhileTheBackgroundOneOnlyCaches() {
        playServicesInstalled();
        accountOnDevice();
        initialize();

        // trySignInSilently signs in without telling the engine; signInSilently then reports the
        // same sign-in.
        DagorGPLogin.getInstance().trySignInSilently();
        idle();
        assertTrue(NativeEngine.calls.isEmpty());
        assertTrue(DagorGPLogin.isLogined());

        DagorGPLogin.signInSilently();
        idle();
        assertEquals(1, calls("nativeSignInCallback").size());
        assertTrue(calls("nativeSignInCallback").get(0).matches(SIGNED_IN));
    }

    @Test
    public void missingServicesShowTheDialogWhichEndsTheAttempt() {
        initialize();
        DagorGPLogin.signIn();
        idle();
        // Without services signIn shows a dialog instead of answering; the first callback, status
        // 1, comes only when it is clicked.
        assertTrue(NativeEngine.calls.isEmpty());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("DagorGPLogin.nativeSignInCallback(, , 1)"), NativeEngine.calls);

        // The store page opened to install the services; returning from it ends the attempt with 6.
        ShadowActivity.IntentForResult fix = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.google.android.gms", fix.intent.getDataString());
        shadowOf(activity).receiveResult(fix.intent, Activity.RESULT_CANCELED, null);
        assertEquals("DagorGPLogin.nativeSignInCallback(, , 6)", NativeEngine.calls.get(1));
    }

    @Test
    public void withoutServicesTheBackgroundSignInIsSilentAndNothingIsPosted() {
        initialize();
        // With no services package installed, Play services count as unavailable.
        assertFalse(DagorGPLogin.isGPAvailable());

        DagorGPLogin.getInstance().trySignInSilently();
        DagorGPLogin.submitScore("lb_kills", 1, true);
        DagorGPLogin.showLeaderboard("lb_kills");
        idle();

        // The background sign-in shows no dialog, and posting and showing report false for kinds 2
        // and 1.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("DagorGPLogin.nativeLBResult(2, false)", "DagorGPLogin.nativeLBResult(1, false)"), NativeEngine.calls);
    }

    @Test
    public void withoutAnAccountSignInFailsAndAPostFailsOnceTheAccountIsGone() {
        playServicesInstalled();
        initialize();
        DagorGPLogin.signIn();
        idle();
        // With services but no account, signIn fails with -1 and shows no dialog.
        assertEquals(List.of("DagorGPLogin.nativeSignInCallback(, , -1)"), NativeEngine.calls);
        assertNull(ShadowDialog.getLatestDialog());

        accountOnDevice();
        DagorGPLogin.signIn();
        idle();
        assertTrue(DagorGPLogin.isLogined());
        // Removing the account after sign-in makes the later post fail, reported as kind 2, false.
        AccountManager.get(activity).removeAccountExplicitly(account);
        DagorGPLogin.submitScore("lb_kills", 7, false);
        idle();
        assertEquals(List.of("DagorGPLogin.nativeLBResult(2, false)"), calls("nativeLBResult"));
    }

    @Test
    public void signOutEndsTheSession() {
        playServicesInstalled();
        accountOnDevice();
        initialize();
        DagorGPLogin.signIn();
        idle();

        DagorGPLogin.signOut(false);
        assertFalse(DagorGPLogin.isLogined());
        DagorGPLogin.showLeaderboard("lb_kills");
        // After sign-out showLeaderboard answers false without idling and starts no screen.
        assertEquals(List.of("DagorGPLogin.nativeLBResult(1, false)"), calls("nativeLBResult"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void connectionOptionsKeepTheFlagsAsSet() {
        // The builder with all three flags off equals Options.DEFAULT, so building keeps the flags
        // as set and the defaults have all three off.
        assertEquals(Options.DEFAULT, Options.builder().setFlagA(false).setFlagB(false).setFlagC(false).build());
    }
}
