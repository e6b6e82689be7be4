// Stand-in for the Play Games service, the remote side of the games chain: the device's Google account is the player, best scores are kept on the device.
package com.google.android.gms.games.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.PlayerEntity;

import java.util.UUID;

import callbacks.BaseCallback;
import callbacks.ServiceInterface;
import games.api.Player;

public final class PlayGamesService implements ServiceInterface {
    public static final String ACCOUNT_TYPE = "com.google";
    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final int SIGN_IN_REQUIRED = 4;

    private final Context context;

    public PlayGamesService(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The player: the first Google account on the device, or null. */
    public static PlayerEntity playerOf(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : PlayerEntity.forAccount(accounts[0].name);
    }

    @Override
    public boolean signIn() {
        return isAuthenticated();
    }

    @Override
    public boolean isAuthenticated() {
        return playerOf(context) != null;
    }

    @Override
    public Player getCurrentPlayer() {
        return playerOf(context);
    }

    /** A one-time code for the game's server; null when nobody is signed in. */
    @Override
    public String requestServerAuthCode(String serverClientId, boolean forceRefresh) {
        // A random UUID, ignoring both arguments; a real server auth code is issued for
        // serverClientId and can be exchanged for tokens, which this cannot.
        return isAuthenticated() ? UUID.randomUUID().toString() : null;
    }

    @Override
    public void submitScore(BaseCallback callback, String leaderboardId, long score, String scoreTag) {
        PlayerEntity player = playerOf(context);
        if (player == null) {
            callback.onScoreSubmitted(new DataHolder(SIGN_IN_REQUIRED));
            return;
        }
        SharedPreferences best = context.getSharedPreferences("play_games_scores", Context.MODE_PRIVATE);
        String key = player.getPlayerId() + "/" + leaderboardId;
        if (score > best.getLong(key, Long.MIN_VALUE))
            best.edit().putLong(key, score).apply();
        callback.onScoreSubmitted(new DataHolder(0));
    }

    @Override
    public Intent queryIntent(String leaderboardId, int timeSpan, int collection) {
        // Ignores timeSpan and collection, which the real leaderboard intent carries.
        return new Intent(ACTION_VIEW_LEADERBOARD).setPackage("com.google.android.gms").putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }
}
