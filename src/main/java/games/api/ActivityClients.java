/*
 * Hands out API objects built from the SDK runtime: each factory calls
 * SdkRuntime.checkInitialized, then wraps components taken from SdkRuntime.get() in a new
 * provider. Nothing is cached, so every call returns a fresh object.
 */
package games.api;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.bridge.AuthComponent;
import app.bridge.PlayerTaskProvider;
import app.bridge.RemoteTaskDelegate;
import app.bridge.SdkRuntime;
import app.bridge.ServiceComponent;
import app.bridge.TokenTaskProvider;

@RequiresApi(19)
public final class ActivityClients {
    @NonNull
    public static TokenProvider getTokenProvider(@NonNull Activity activity) {
        // This check runs before SdkRuntime.get(), so GamesInitializer.initialize has to be called
        // first.
        SdkRuntime.checkInitialized();
        return new TokenTaskProvider(AuthComponent.from(SdkRuntime.get()), ServiceComponent.from(SdkRuntime.get()));
    }

    @NonNull
    public static LeaderboardApi getLeaderboardApi(@NonNull Activity activity) {
        SdkRuntime.checkInitialized();
        return new RemoteTaskDelegate(ServiceComponent.from(SdkRuntime.get()));
    }

    @NonNull
    public static PlayerApi getPlayerApi(@NonNull Activity activity) {
        SdkRuntime.checkInitialized();
        return new PlayerTaskProvider(ServiceComponent.from(SdkRuntime.get()));
    }

}
