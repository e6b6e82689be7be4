// Stand-in for Play's in-app review service: makes the manager that runs the review flow.
package review;

import android.content.Context;

public final class ReviewFlowManagerFactory {
    private ReviewFlowManagerFactory() {}

    public static ReviewFlowManager create(Context context) {
        return new ReviewFlowManager();
    }
}
