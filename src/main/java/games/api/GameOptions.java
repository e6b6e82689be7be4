package games.api;

import androidx.annotation.Nullable;

import callbacks.Options;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;

/**
 * The options of a games API client, as GameOptionsBuilder.build passes them. flags holds the
 * connection mode.
 */
public final class GameOptions {
    @Nullable
    public final String accountName;
    public final Options flags;

    public GameOptions(boolean option1, boolean option2, int option3, boolean option4, int popupGravity, @Nullable String accountName, ArrayList scopes, boolean option8, boolean option9, boolean option10, @Nullable GoogleSignInAccount account, @Nullable String option12, int option13, int option14, @Nullable String gameId, Options connectionMode, @Nullable String option17) {
        this.accountName = accountName;
        this.flags = connectionMode;
    }
}
