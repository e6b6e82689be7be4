/*
 * Drives sign-in with a games services client and leaderboard requests through one lazily created
 * instance, and reports results to native code through nativeSignInCallback and nativeLBResult.
 * initialize must run first: sign-in methods return and leaderboard methods report failure while
 * initialized is false. Sign-in is a chain of async tasks: an authentication check, then
 * startPresignIn fetching the current player, then a server-side access request whose result
 * becomes authToken, and finally onSignInSuccess. User-resolvable errors show a dialog on the UI
 * thread, and both that dialog's closing and every other error end the attempt in finishSignIn.
 * The checkSilent flag decides whether outcomes along the chain reach native code.
 */
package com.evvofen.common;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import games.api.ActivityClients;
import games.api.BooleanFlag;
import games.api.GamesInitializer;
import games.api.Player;

public class DagorGPLogin {
    /**
     * The request code of the resolution dialog in ErrorDialogRunnable; onActivityResult treats
     * its return as the end of a sign-in attempt.
     */
    static final int RESOLUTION_REQUEST_CODE = 9334;
    /**
     * Request code for the leaderboard screen; onActivityResult reports its return as
     * LB_RESULT_SHOW.
     */
    static final int LEADERBOARD_UI_REQUEST_CODE = 9335;

    /**
     * Request kinds passed to nativeLBResult.
     */
    static final int LB_RESULT_SHOW = 1;
    static final int LB_RESULT_POST = 2;

    /**
     * Passed to requestServerSideAccess when the token is requested.
     */
    public String serverClientId = null;

    public Activity activity;
    /**
     * Set from the player's display name.
     */
    public String userId;
    /**
     * Result of requestServerSideAccess; userId and authToken together form the cached session
     * that checkSignedIn and startInteractiveSignIn test.
     */
    public String authToken;

    private static native void nativeSignInCallback(String userId, String token, int status);
    private static native void nativeLBResult(int status, boolean error);

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    public static DagorGPLogin instance;
    public boolean initialized = false;

    public static Activity getActivity(DagorGPLogin dagorGPLogin) {
        return dagorGPLogin.activity;
    }

    public static int getGPStatus() {
        // Uses the singleton's activity field, which initialize sets.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getInstance().activity);
    }

    public static DagorGPLogin getInstance() {
        if (instance == null) {
            synchronized (DagorGPLogin.class) {
                if (instance == null) {
                    instance = new DagorGPLogin();
                }
            }
        }
        return instance;
    }

    public static String getUserId() {
        return getInstance().getCachedUserId();
    }

    public static String getUserName() {
        return getInstance().getCachedUserName();
    }

    public static boolean isGPAvailable() {
        // Only SUCCESS counts as available. Sign-in and checkSignedIn use the same test.
        return getGPStatus() == ConnectionResult.SUCCESS;
    }

    public static boolean isLogined() {
        return getInstance().checkSignedIn();
    }

    public static void reportLeaderboardResult(int requestCode, boolean error) {
        nativeLBResult(requestCode, error);
    }

    /**
     * Called by the error dialog listeners and ErrorDialogRunnable to end a sign-in attempt with
     * the dialog's error code.
     */
    public static void reportSignInError(DagorGPLogin dagorGPLogin, int error) {
        dagorGPLogin.finishSignIn(error);
    }

    public static void showLeaderboard(String leaderboardId) {
        getInstance().openLeaderboard(leaderboardId);
    }

    public static void signIn() {
        getInstance().startInteractiveSignIn();
    }

    public static void signInSilently() {
        // Passes true, so this attempt reports failure and success to native code;
        // trySignInSilently passes false and reports only through the shared token cache.
        getInstance().startSilentSignIn(true);
    }

    public static void signOut(boolean forceLogout) {
        getInstance().clearSession(forceLogout);
    }

    public static void submitScore(String leaderboardId, long score, boolean isImmediate) {
        getInstance().postScore(leaderboardId, score, isImmediate);
    }

    public final void postScore(String leaderboardId, long score, boolean isImmediate) {
        // The flag passed to nativeLBResult is true only when submitScoreForResult succeeds; every
        // failure path, including not being signed in, passes false.
        if (!checkSignedIn()) {
            nativeLBResult(LB_RESULT_POST, false);
            return;
        }

        try {
            if (isImmediate) {
                // Submission without a result: success is never reported to native code.
                ActivityClients.getLeaderboardApi(this.activity).submitScore(leaderboardId, score);
            } else {
                ActivityClients.getLeaderboardApi(this.activity).submitScoreForResult(leaderboardId, score).addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
                    public void onSuccess(ScoreSubmissionData scoreSubmissionData) {
                        DagorGPLogin.reportLeaderboardResult(LB_RESULT_POST, true);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    public void onFailure(@NonNull Exception e) {
                        DagorGPLogin.reportLeaderboardResult(LB_RESULT_POST, false);
                    }
                });
            }
        } catch(Exception e) {
            // Only an immediate submission reports a thrown exception.
            if (isImmediate) {
                nativeLBResult(LB_RESULT_POST, false);
            }
        }
    }

    public final void clearCredentials() {
        this.userId = null;
        this.authToken = null;
    }

    public final String getCachedUserId() {
        return this.userId;
    }

    public final String getCachedUserName() {
        // Returns an empty string; no name is cached.
        return "";
    }

    public final void handleSignInError(int error) {
        boolean resolvable = GoogleApiAvailability.getInstance().isUserResolvableError(error);

        String errorText = GoogleApiAvailability.getInstance().getErrorString(error);

        DagorLogger.logInfo("login: failed to login error " + error + " " + errorText + " resolve: " + resolvable);

        // A code that isUserResolvableError accepts shows the resolution dialog, and its closing
        // later calls finishSignIn with the same code; SUCCESS or any unresolvable code goes to
        // finishSignIn at once.
        if (error != ConnectionResult.SUCCESS && resolvable) {
            this.activity.runOnUiThread(new ErrorDialogRunnable(this, error));
            return;
        }

        finishSignIn(error);
    }

    public void initialize(Activity activity, String clientId) {
        this.serverClientId = clientId;
        this.activity = activity;
        GamesInitializer.initialize(activity.getApplicationContext());
        // Set last, after GamesInitializer has run, so the guards in the sign-in methods pass only
        // after full setup.
        this.initialized = true;
    }

    public final boolean checkSignedIn() {
        // Cached credentials count only while initialized is set and Play services still report
        // SUCCESS, so this can turn false with no sign-out.
        return initialized && this.userId != null && this.authToken != null && getGPStatus() == ConnectionResult.SUCCESS;
    }

    public final void onServerAuthCodeResult(boolean checkSilent, Task<String> task) {
        if(task.isSuccessful()) {
            // The token is stored even when checkSilent is false, so a later interactive sign-in
            // finds userId and authToken and reports them without another request.
            authToken = task.getResult();
            if(checkSilent)
                onSignInSuccess(this.userId, this.authToken);
        } else if(checkSilent) {
            // Failure -1 also clears the userId that onAccountResult set.
            finishSignIn(-1);
        }
    }

    public final void onAccountResult(boolean checkSilent, Task<Player> task) {
        try {
            // getResult(ApiException.class) rethrows a task ApiException as itself; the
            // NullPointerException catch covers a null player.
            Player player = task.getResult(ApiException.class);
            this.userId = player.getDisplayName();
            // userId is stored before the token arrives, so checkSignedIn stays false until
            // onServerAuthCodeResult stores authToken.
            ActivityClients.getTokenProvider(this.activity).requestServerSideAccess(this.serverClientId, false).addOnCompleteListener(tokenTask -> onServerAuthCodeResult(checkSilent, tokenTask));
        } catch (ApiException e) {
            if(checkSilent)
                handleSignInError(e.getStatusCode());
        } catch (NullPointerException e) {
            if(checkSilent) {
                handleSignInError(-1);
            }
        }
    }

    public final void onSilentCheckResult(boolean checkSilent, Task<BooleanFlag> task) {
        // The && short-circuits, so getResult is read only for a successful task; startPresignIn
        // just logs this flag and fetches the player either way.
        startPresignIn(task.isSuccessful() && task.getResult().getValue(), checkSilent);
    }

    public final void onCheckSignInResult(Task<BooleanFlag> task) {
        // Interactive sign-in always reports its outcome, so checkSilent is fixed to true.
        startPresignIn(task.isSuccessful() && task.getResult().getValue(), true);
    }

    /**
     * Returning from the resolution dialog always ends the attempt with error 6.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        DagorLogger.logInfo("login: responseCode=" + responseCode);

        if (requestCode == RESOLUTION_REQUEST_CODE) {
            // The credentials are cleared as well, so the next attempt starts with no cached
            // session.
            finishSignIn(6);
        } else if (requestCode == LEADERBOARD_UI_REQUEST_CODE) {
            // The screen counts as shown successfully only when it returns RESULT_OK.
            reportLeaderboardResult(LB_RESULT_SHOW, responseCode == Activity.RESULT_OK);
        }
    }

    public final void finishSignIn(int error) {
        // Each failure path ends here, so a failed attempt leaves userId and authToken null and
        // sends native code empty strings.
        clearCredentials();
        nativeSignInCallback("", "", error);
    }

    public void trySignInSilently() {
        startSilentSignIn(false);
    }

    public final void startPresignIn(boolean isSuccessful, boolean checkSilent) {
        DagorLogger.logInfo("login: presignin " + isSuccessful);
        ActivityClients.getPlayerApi(this.activity).getCurrentPlayer().addOnCompleteListener(task -> onAccountResult(checkSilent, task));
    }

    public final void onSignInSuccess(String userId, String token) {
        DagorLogger.logInfo("login: onSuccessSignIn");

        if (userId == null || token == null) {
            // A null userId or token is sent as status 13 with empty strings; otherwise status 0
            // carries both values.
            nativeSignInCallback("", "", 13);
            return;
        }

        nativeSignInCallback(userId, token, 0);
    }

    public final void openLeaderboard(String leaderboardId) {
        if (!checkSignedIn()) {
            nativeLBResult(LB_RESULT_SHOW, false);
            return;
        }

        try {
            ActivityClients.getLeaderboardApi(this.activity).getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
                public void onSuccess(Intent intent) {
                    // The screen's result comes back through onActivityResult with
                    // LEADERBOARD_UI_REQUEST_CODE.
                    DagorGPLogin.getActivity(DagorGPLogin.this).startActivityForResult(intent, LEADERBOARD_UI_REQUEST_CODE);
                }
            }).addOnFailureListener(new OnFailureListener() {
                public void onFailure(@NonNull Exception e) {
                    DagorGPLogin.reportLeaderboardResult(LB_RESULT_SHOW, false);
                }
            });
        } catch(Exception e) {
            nativeLBResult(LB_RESULT_SHOW, false);
        }
    }

    public final void startSilentSignIn(boolean checkSilent) {
        if (!initialized) {
            return;
        }

        int gpStatus = getGPStatus();
        if (gpStatus != ConnectionResult.SUCCESS) {
            // A non-reporting attempt returns quietly when Play services are unavailable; a
            // reporting one passes the status to handleSignInError, which may show a dialog.
            if (!checkSilent) {
                return;
            }
            handleSignInError(gpStatus);
            return;
        }

        // The callback carries checkSilent through the chain so each later step knows whether to
        // report.
        ActivityClients.getTokenProvider(this.activity).isAuthenticated().addOnCompleteListener(task -> onSilentCheckResult(checkSilent, task));
    }

    public final void clearSession(boolean forceLogout) {
        // Only the cached userId and authToken are cleared; forceLogout does not change this and
        // the games client is not called.
        clearCredentials();
    }

    public final void startInteractiveSignIn() {
        if(!this.initialized) {
            return;
        }

        int gpStatus = getGPStatus();
        if(gpStatus != ConnectionResult.SUCCESS) {
            handleSignInError(gpStatus);
            return;
        }

        // With a cached session the success is reported at once, without a call to the games
        // client.
        if(this.userId != null && this.authToken != null) {
            onSignInSuccess(this.userId, this.authToken);
        }else {
            ActivityClients.getTokenProvider(this.activity).signIn().addOnCompleteListener(task -> onCheckSignInResult(task));
        }
    }
}
