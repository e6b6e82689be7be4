package games.api;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

/**
 * Every method returns a Task, so results arrive asynchronously and never directly.
 */
public interface TokenProvider {
    @NonNull
    Task<String> requestToken(@NonNull String appId, boolean forceRefresh);

    @NonNull
    Task<BooleanFlag> checkGrant();

    @NonNull
    Task<BooleanFlag> checkGrantAsync();
}
