/*
 * Forwards creation, resume and destruction to static ActivityTracker methods. Each call passes
 * the tracker given at construction together with the activity, and the other lifecycle events do
 * nothing.
 */
package callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the tracker's current activity: a created or resumed activity becomes current, and a
 * destroyed one is forgotten.
 */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final ActivityTracker tracker;

    public LifecycleCallbacks(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        ActivityTracker.setCurrentActivity(tracker, activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Resume sets the activity as current again. If A is created, then B is created, then A
        // resumes, A is current once more.
        ActivityTracker.setCurrentActivity(tracker, activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ActivityTracker.clearCurrentActivity(tracker, activity);
    }

    /**
     * Start, pause, stop and state-save leave the tracker alone, so a paused activity stays
     * current until another activity is created or resumed, or it is destroyed.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
