// Stand-in for the Play Games service: the result of submitting a score to a leaderboard, as the service answered it.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataHolder;

public final class ScoreSubmissionData {
    public final DataHolder holder;

    public ScoreSubmissionData(DataHolder holder) {
        this.holder = holder;
    }
}
