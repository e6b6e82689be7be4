// Stand-in for Facebook Login: opens the web login dialog for the activity's result, whose data is
// the dialog's redirect URI (access_token and expires_in, or error_message), and ends the login with it.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;

/**
 * Unlike Facebook Login, the stored login behavior is ignored: the dialog always opens as a plain
 * ACTION_VIEW intent, and the token is read from a redirect URI in the result data. A missing or
 * unparsable expires_in becomes 60 days (5,184,000 seconds).
 */
public class LoginManager {
    private static final int REQUEST_CODE = 64206;

    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.WEB_ONLY;

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void setLoginBehavior(LoginBehavior behavior) {
        loginBehavior = behavior;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> finishLogin(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        Uri dialog = Uri.parse("https://m.facebook.com/dialog/oauth").buildUpon()
                .appendQueryParameter("scope", TextUtils.join(",", permissions))
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("redirect_uri", "fbconnect://success")
                .build();
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, dialog), REQUEST_CODE);
    }

    private void finishLogin(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        Uri answer = data == null ? null : data.getData();
        String token = answer == null ? null : answer.getQueryParameter("access_token");
        if (TextUtils.isEmpty(token)) {
            String message = answer == null ? null : answer.getQueryParameter("error_message");
            callback.onError(new FacebookException(message != null ? message : "The login dialog gave no access token"));
            return;
        }
        long expiresIn;
        try {
            expiresIn = Long.parseLong(answer.getQueryParameter("expires_in"));
        } catch (NumberFormatException e) {
            expiresIn = 60 * 24 * 60 * 60;
        }
        AccessToken accessToken = new AccessToken(token, System.currentTimeMillis() + expiresIn * 1000);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
