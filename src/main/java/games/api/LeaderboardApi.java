package games.api;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

/**
 * score is a long, so scores up to 64 bits fit. submitScore returns nothing to wait on.
 */
public interface LeaderboardApi {
    @NonNull
    Task<ScoreSubmissionData> submitScoreForResult(@NonNull String leaderboardId, long score);
    void submitScore(@NonNull String leaderboardId, long score);
    @NonNull
    Task<Intent> getLeaderboardIntent(@NonNull String leaderboardId);
}
