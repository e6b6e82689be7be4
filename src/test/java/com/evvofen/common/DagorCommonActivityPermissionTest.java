/*
 * Checks DagorCommonActivity.checkAndRequestPermission under Robolectric in three cases: the
 * permission is already granted, it is granted after a rationale dialog, or it was refused for
 * good so only the app settings screen can grant it. Each test sets the permission state on the
 * shadows, accepts dialogs with clickOk, feeds request or activity results back to the activity,
 * and then compares the ordered native callbacks recorded in NativeEngine.calls.
 */
package com.evvofen.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorCommonActivityPermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private DagorCommonActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        // The list is static and outlives each activity, so it is emptied after setup; otherwise
        // calls from setup or from earlier tests would break the exact-list assertions.
        NativeEngine.calls.clear();
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        // Granted before the call, so no dialog or request is needed and the callback with true
        // comes at once.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        activity.checkAndRequestPermission("Camera", "For the avatar", "Open settings", CAMERA);
        assertEquals(Arrays.asList("DagorCommonActivity.nativePermissionCallback(true)"), NativeEngine.calls);
    }

    @Test
    public void rationaleDialogThenRequest() {
        // With the rationale flag set, the activity shows the rationale message first and requests
        // only after OK is clicked.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        activity.checkAndRequestPermission("Camera", "For the avatar", "Open settings", CAMERA);
        clickOk("For the avatar");

        // The request code must be passed back unchanged so the activity routes the result to this
        // permission flow.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {CAMERA}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("DagorCommonActivity.nativePermissionCallback(true)"), NativeEngine.calls);
    }

    @Test
    public void deniedForGoodOpensAppSettings() {
        // No rationale text and no rationale flag, so the first call goes straight to the system
        // request.
        activity.checkAndRequestPermission("Camera", "", "Open settings", CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // This denial gives the first callback, false.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_DENIED});

        // asked before, refused, and no rationale to show: only the app settings can grant it
        activity.checkAndRequestPermission("Camera", "", "Open settings", CAMERA);
        clickOk("Open settings");
        // The settings screen is started for a result, so the activity learns when the user comes
        // back from it.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());

        // Granting here stands for the user enabling the permission in settings; the result code
        // is CANCELED, so the true callback shows the activity checks the permission again rather
        // than going by the code.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("DagorCommonActivity.nativePermissionCallback(false)",
            "DagorCommonActivity.nativePermissionCallback(true)"), NativeEngine.calls);
    }

    /**
     * Fails if the latest dialog's message is not the expected one, so a test cannot click the
     * wrong dialog.
     */
    private static void clickOk(String message) {
        // Runs pending main-looper work so the dialog is showing before it is looked up; the
        // second idle runs what the click starts.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
