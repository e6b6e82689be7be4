/*
 * Declares asynchronous sign-in calls that return Tasks; ActivityClients.getTokenProvider supplies
 * a TokenTaskProvider as the implementation.
 */
package games.api;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {
    @NonNull
    Task<String> requestServerSideAccess(@NonNull String serverClientId, boolean forceRefresh);

    @NonNull
    Task<BooleanFlag> signIn();

    @NonNull
    Task<BooleanFlag> isAuthenticated();
}
