// Stand-in for the Facebook SDK: the token of the logged-in user, kept on the device until it expires or the user logs out.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessToken {
    private final String token;
    private final long expiresAtMillis;

    public AccessToken(String token, long expiresAtMillis) {
        this.token = token;
        this.expiresAtMillis = expiresAtMillis;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }

    private static SharedPreferences prefs() {
        Context context = FacebookSdk.getApplicationContext();
        return context == null ? null : context.getSharedPreferences("facebook_access_token", Context.MODE_PRIVATE);
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = prefs();
        String token = prefs == null ? null : prefs.getString("token", null);
        return token == null ? null : new AccessToken(token, prefs.getLong("expires_at", 0));
    }

    /** Keeps the token as the current one; null forgets it. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        SharedPreferences prefs = prefs();
        if (prefs == null)
            return;
        if (accessToken == null)
            prefs.edit().clear().apply();
        else
            prefs.edit().putString("token", accessToken.token).putLong("expires_at", accessToken.expiresAtMillis).apply();
    }
}
