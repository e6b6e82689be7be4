/*
 * Collects game id, connection mode, account and popup gravity through chained setters, then build
 * passes them with fixed constants into one GameOptions constructor call.
 */
package games.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callbacks.Options;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;

public final class GameOptionsBuilder {

    /**
     * The default gravity is 4352 | 16, which evaluates to 4368.
     */
    public int popupGravity = 4352 | 16;
    /**
     * No setter fills scopes; the list goes to build as it is.
     */
    public final ArrayList scopes = new ArrayList();
    public GoogleSignInAccount account = null;
    @Nullable
    public String gameId = null;

    public Options connectionMode = Options.DEFAULT;

    public GameOptionsBuilder() {
    }

    public final GameOptionsBuilder setGameId(@Nullable String gameId) {
        this.gameId = gameId;
        return this;
    }
    public final GameOptionsBuilder setConnectionMode(Options connectionMode) {
        // Preconditions.checkNotNull throws on null, so this setter never stores null, unlike
        // setGameId.
        this.connectionMode = Preconditions.checkNotNull(connectionMode);
        return this;
    }

    public final GameOptionsBuilder setAccount(@NonNull GoogleSignInAccount account) {
        this.account = account;
        return this;
    }

    public final GameOptionsBuilder setPopupGravity(int popupGravity) {
        this.popupGravity = popupGravity;
        return this;
    }

    public final GameOptions build(){
        return new GameOptions(false, true, 17, false, popupGravity, null, scopes, false, false, false, account, null, 0, 9, gameId, connectionMode, null);
    }

}
