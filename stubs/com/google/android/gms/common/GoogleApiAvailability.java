// Stand-in for the Play services availability check: whether the Play services app is installed and enabled on the device.
package com.google.android.gms.common;

import static com.google.android.gms.common.ConnectionResult.SERVICE_DISABLED;
import static com.google.android.gms.common.ConnectionResult.SERVICE_MISSING;
import static com.google.android.gms.common.ConnectionResult.SUCCESS;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public final class GoogleApiAvailability {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0).enabled ? SUCCESS : SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }

    /** The user can install or enable the Play services app; other errors have no fix. */
    public boolean isUserResolvableError(int error) {
        return error == SERVICE_MISSING || error == SERVICE_DISABLED;
    }

    public String getErrorString(int error) {
        switch (error) {
            case SUCCESS: return "SUCCESS";
            case SERVICE_MISSING: return "SERVICE_MISSING";
            case SERVICE_DISABLED: return "SERVICE_DISABLED";
            default: return "UNKNOWN_ERROR_CODE(" + error + ")";
        }
    }

    /**
     * A dialog whose button opens the fix (the store page, or the app's settings) for a result under
     * requestCode; null when the error has no fix.
     */
    public Dialog getErrorDialog(Activity activity, int error, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        if (!isUserResolvableError(error))
            return null;
        Intent fix = error == SERVICE_MISSING
                ? new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE))
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + GOOGLE_PLAY_SERVICES_PACKAGE));
        Dialog dialog = new AlertDialog.Builder(activity)
                .setMessage(getErrorString(error))
                .setPositiveButton(android.R.string.ok, (d, which) -> activity.startActivityForResult(fix, requestCode))
                .create();
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
