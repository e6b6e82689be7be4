package games.api;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

/**
 * Looks up the signed-in player; the task's result is null when nobody is signed in.
 */
public interface PlayerApi {
    @NonNull
    Task<Player> getCurrentPlayer();
}
