// Stand-in for Google sign-in: the account chosen on the sign-in screen is kept on the device, so that
// a later silent sign-in finds it. The screen's result carries the account in its extras.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class GoogleSignIn {
    public static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";
    public static final String EXTRA_DISPLAY_NAME = "googleSignInDisplayName";
    static final int SIGN_IN_REQUIRED = 4;
    static final int SIGN_IN_CANCELLED = 12501;

    private static Context appContext;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ACCOUNT_ID) == null)
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
        prefs().edit()
            .putString(EXTRA_ACCOUNT_ID, data.getStringExtra(EXTRA_ACCOUNT_ID))
            .putString(EXTRA_DISPLAY_NAME, data.getStringExtra(EXTRA_DISPLAY_NAME))
            .apply();
        return Tasks.forResult(lastSignedInAccount());
    }

    /** The account kept from the last sign-in, with a fresh server auth code; null when there is none. */
    static GoogleSignInAccount lastSignedInAccount() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString(EXTRA_ACCOUNT_ID, null);
        if (id == null)
            return null;
        return new GoogleSignInAccount(id, prefs.getString(EXTRA_DISPLAY_NAME, id), UUID.randomUUID().toString());
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
