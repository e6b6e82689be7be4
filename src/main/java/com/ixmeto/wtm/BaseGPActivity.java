/*
 * Connects Google Play Games sign-in and a Firebase installation ID to native code through static
 * native callbacks. onCreate builds the sign-in client, onResume tries a silent sign-in, and
 * startSignIn either reports cached credentials at once or opens the interactive sign-in screen,
 * whose result comes back in onActivityResult. Both sign-in paths meet in onSignedIn, which
 * fetches the current player and caches its id, display name and the account's server auth code.
 * Only the interactive path reports to native code. When the cached id and auth code are both set,
 * silent sign-in is skipped; signOut clears them.
 */
package com.ixmeto.wtm;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;

public class BaseGPActivity extends BaseActivity {
    private static final int RC_SIGN_IN = 9333;
    private static final String GOOGLE_GAMES_SCOPE = "https://www.googleapis.com/auth/games";

    private String mGuestFID;
    private String mCurrentPlayerId;
    private String mCurrentPlayerName;
    private String mServerAuthCode;
    private GoogleSignInClient mSignInClient;

    static {
        // If the first library fails to load, the fallback name is tried outside any catch, so a
        // second failure propagates and class initialization fails.
        try {
            // 1st try to load the libs as is
            System.loadLibrary("aces");
        } catch (final UnsatisfiedLinkError e) {
            // 2nd try to load dev version
            System.loadLibrary("aces-dev");
        }
    }

    /**
     * Retrieves Guest Firebase Installation ID
     */
    private void prepareGuestFID() {
        // The ID arrives asynchronously; on failure an empty string is stored, so the native
        // callback always receives a non-null value.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(
            new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task){
                    if(task.isSuccessful()) {
                        mGuestFID = task.getResult();
                    } else {
                        mGuestFID = "";
                    }

                    nativeGuestFIDRetriveCallback(mGuestFID);
                }
            });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onResume, because signInSilently uses mSignInClient without a null
        // check.
        initGP(getString(R.string.webclient_id));
    }

    @Override
    protected void onResume() {
        super.onResume();
        signInSilently();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Only the request code used by startSignIn is handled here; any other result goes to the
        // superclass.
        if (requestCode == RC_SIGN_IN) {
            final Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, and its
                // status code is passed to native code as the error code.
                final GoogleSignInAccount account = task.getResult(ApiException.class);
                onSignedIn(account, true);
            } catch (final ApiException apiException) {
                handleApiError(apiException.getStatusCode());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void handleApiError(final int statusCode) {
        onFailSignIn(statusCode);
    }

    protected void initGP(final String webClientId) {
        final GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
            .requestServerAuthCode(webClientId)
            .requestScopes(new Scope(GOOGLE_GAMES_SCOPE))
            .build();

        mSignInClient = GoogleSignIn.getClient(this, signInOptions);
        mServerAuthCode = null;
    }

    public void startSignIn() {
        // Both cached values must be present to skip the sign-in screen; the name is not checked
        // here, but onSuccessSignIn turns a null name into an error report.
        if(mCurrentPlayerId != null && mServerAuthCode != null) {
            onSuccessSignIn(mCurrentPlayerName, mServerAuthCode);
        } else {
            startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
        }
    }

    public void signOut() {
        mCurrentPlayerId = null;
        mServerAuthCode  = null;
    }

    /**
     * Silent sign-in passes false, so it only fills the cache; a failure then is dropped without
     * notifying native code.
     */
    public void onSignedIn(final GoogleSignInAccount acct, final boolean useCallback) {
        PlayersClient playersClient = Games.getPlayersClient(this, acct);
        playersClient.getCurrentPlayer().addOnCompleteListener(
                new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(@NonNull Task<Player> task) {
                        try {
                            Player player = task.getResult(ApiException.class);
                            mCurrentPlayerId = player.getPlayerId();
                            mCurrentPlayerName = player.getDisplayName();
                            // The auth code comes from the account, not the player, and is cached
                            // even when no callback is made.
                            mServerAuthCode = acct.getServerAuthCode();

                            if (useCallback) {
                                onSuccessSignIn(player.getDisplayName(), acct.getServerAuthCode());
                            }
                       } catch(ApiException e) {
                            if (useCallback) {
                                handleApiError(e.getStatusCode());
                            }
                        }
                    }
                }
        );
    }

    private void signInSilently() {
        // Nothing is requested if a previous sign-in already cached both values.
        if(mCurrentPlayerId != null && mServerAuthCode != null) {
            return;
        }

        // The listener is scoped to this activity, so it is removed once the activity stops.
        mSignInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    onSignedIn(task.getResult(), false);
                }
            }
        });
    }


    public void onSuccessSignIn(final String name, final String serverAuthCode) {
        // Error code 0 signals success; any other code comes with empty name and auth code.
        if(name != null && serverAuthCode != null) {
            nativeSignInCallback(name, serverAuthCode, 0);
        } else {
            nativeSignInCallback("", "", 13); // some unknown error
        }
    }

    public void onFailSignIn(int errorCode) {
        nativeSignInCallback("", "", errorCode);
    }

    private static native void nativeGuestFIDRetriveCallback(String fid);

    protected static native void nativeSignInCallback(String name, String serverAuthCode, int errorCode);
}
