/*
 * Wraps the Facebook SDK for login and app-event logging, and reports sign-in results to native
 * code as a code, an empty email and a token. Codes are 1 for success, 2 for cancel, and 3 for an
 * error or when no instance exists. getInstance makes one shared instance, but initialize must run
 * on it before its logger, callback manager or login are used. Login results reach the registered
 * callbacks only when the host activity forwards onActivityResult to handleActivityResult.
 */
package com.evvofen.common;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class DagorFBLogin
{
    public static volatile DagorFBLogin instance;

    public static void onSignInResult(int code, String email, String idToken) {
        nativeSignInCallback(code, email, idToken);
    }

    /**
     * Creates the shared instance under the class lock on the first call. It stays uninitialized
     * until initialize runs.
     */
    public static DagorFBLogin getInstance() {
        synchronized(DagorFBLogin.class) {
            if (instance == null)
                instance = new DagorFBLogin();
            return instance;
        }
    }

    public Activity activity;
    public CallbackManager callbackManager;
    public AppEventsLogger appEventsLogger;

    private native static void nativeSignInCallback(int code, String email, String idToken);

    public static void logFBEvent(String eventName) {
        // Does nothing when no instance exists. The logger comes from initialize, so that call has
        // to come first.
        if (instance != null)
            instance.appEventsLogger.logEvent(eventName);
    }

    public static void logFBEventDouble(String eventName, double value) {
        if (instance != null)
            instance.appEventsLogger.logEvent(eventName, value);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enable) {
        FacebookSdk.setAdvertiserIDCollectionEnabled(enable);
    }

    public static void setAutoLogAppEventsEnabled(boolean enable) {
        FacebookSdk.setAutoLogAppEventsEnabled(enable);
    }

    /**
     * Stores the activity that startLogin uses, creates the event logger and the callback manager
     * that handleActivityResult feeds, and registers the outcome handlers on the SDK's shared
     * LoginManager. WEB_ONLY sends login through a web dialog rather than an installed app.
     */
    public void initialize(Activity activity) {
        this.activity = activity;
        appEventsLogger = AppEventsLogger.newLogger(activity);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        DagorLogger.logInfo("fb: success");
                        AccessToken token = loginResult.getAccessToken();
                        // The token string goes out as the third argument; email is always empty.
                        DagorFBLogin.onSignInResult(1, "", token.getToken());
                    }

                    @Override
                    public void onCancel() {
                        DagorLogger.logInfo("fb: cancel");
                        DagorFBLogin.onSignInResult(2, "", "");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        DagorLogger.logInfo("fb: fail " + exception.getMessage());
                        DagorFBLogin.onSignInResult(3, "", "");
                    }
                });
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
    }

    public static boolean isFBLogined() {
        AccessToken at = AccessToken.getCurrentAccessToken();
        // True only when a current token exists and has not expired.
        return at != null && !at.isExpired();
    }

    public static String getFBToken() {
        AccessToken at = AccessToken.getCurrentAccessToken();
        if (at != null && !at.isExpired()) {
            return at.getToken();
        } else {
            return "";
        }
    }

    public static void loginFB() {
        // Without an instance the caller still gets a result, code 3, so native code always hears
        // back from a login call.
        if (instance != null)
            instance.startLogin();
        else
            nativeSignInCallback(3, "", "");
    }

    /**
     * An existing valid token is reported as success at once, with no new login. Otherwise login
     * asks only for public_profile, and the outcome arrives later through the callbacks registered
     * in initialize.
     */
    public void startLogin() {
        if (isFBLogined()) {
            DagorLogger.logInfo("fb: already logined");
            nativeSignInCallback(1, "", getFBToken());
            return;
        }
        LoginManager lm = LoginManager.getInstance();
        lm.logInWithReadPermissions(activity,
                Arrays.asList("public_profile"));
    }

    public static void logoutFB() {
        if (instance != null)
            instance.logOut();
    }

    public void logOut() {
        // SDK errors are swallowed, so logout never throws to the caller.
        try {
            LoginManager.getInstance().logOut();
        } catch(Exception exception) {}
    }

    /**
     * The callback manager passes the result to the login callbacks. DagorCommonActivity calls
     * this only after checking that callbackManager is set.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
