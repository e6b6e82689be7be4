/*
 * Keeps the interface of another login path with fixed answers and no behaviour. Availability
 * returns 1, isSignedIn returns false, and the token is an empty string. Sign-in, sign-out,
 * initialization and activity results do nothing.
 */
package com.evvofen.common;

import android.app.Activity;
import android.content.Intent;

public class DagorHuaweiLogin {
    private static native void nativeSignInCallback(String userId, int status);
    private static native void nativeSignOutCallback(int status);

    public static DagorHuaweiLogin instance;

    public static String getAuthToken() {
        return "";
    }
    public static DagorHuaweiLogin getInstance(){
        if (instance == null) {
            synchronized (DagorHuaweiLogin.class) {
                if (instance == null) {
                    instance = new DagorHuaweiLogin();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the int 1, not a boolean.
     */
    public static int isHMSAvailable() {
        return 1;
    }
    public static boolean isSignedIn() {
        return false;
    }

    public static void signIn(){}

    public static void signOut(){}

    public static void signInSilently() {}

    public void initialize(Activity activity) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
