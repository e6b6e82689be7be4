// Stand-in for Play's in-app review service: hands out a review flow and completes it when launched.
package review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewException;

public class ReviewFlowManager {
    public Task<ReviewFlowInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewFlowInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewFlowInfo info) {
        // A flow can be launched once, from a running activity.
        if (activity.isFinishing() || !info.take())
            return Tasks.forException(new ReviewException(ReviewException.INVALID_REQUEST));
        return Tasks.forResult(null);
    }
}
