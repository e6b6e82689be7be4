// Stand-in for Play's in-app review service: hands out a review flow and completes it when launched.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        // A flow can be launched once, from a running activity.
        if (activity.isFinishing() || !info.take())
            return Tasks.forException(new ReviewException(ReviewException.INVALID_REQUEST));
        return Tasks.forResult(null);
    }
}
