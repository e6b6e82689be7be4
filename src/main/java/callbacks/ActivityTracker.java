/*
 * Keeps a weakly held record of the app's current activity and tells listeners about it.
 * getInstance gives one shared tracker, and register hooks its lifecycle callbacks into the
 * Application once. The static setCurrentActivity and clearCurrentActivity update the record under
 * lock. Each change is pushed to every live listener, and a newly added listener is handed the
 * current activity on the main thread.
 */
package callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.annotation.GuardedBy;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class ActivityTracker {
    /**
     * Holds the one shared tracker. compareAndSet in getInstance decides which tracker wins when
     * threads race.
     */
    public static final AtomicReference instance = new AtomicReference();
    public final Application.ActivityLifecycleCallbacks callbacks = new LifecycleCallbacks(this);
    /**
     * Weak so a finished activity can be collected. getCurrentActivity then yields null.
     */
    @GuardedBy("lock")
    @Nullable
    public WeakReference currentActivity;
    @GuardedBy("lock")
    public final Set listeners;
    public final Object lock = new Object();
    public final Application application;
    @GuardedBy("lock")
    public boolean registered = false;

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public ActivityTracker(Application application) {
        // Backed by a WeakHashMap, so a listener leaves the set once nothing else references it.
        this.listeners = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
        this.application = application;
    }

    public static ActivityTracker getInstance(Application application) {
        Preconditions.checkNotNull(application);
        ActivityTracker activityTracker = (ActivityTracker) instance.get();
        if (activityTracker != null) {
            return activityTracker;
        }
        ActivityTracker newTracker = new ActivityTracker(application);
        // If another thread stored its tracker first, compareAndSet fails and the loop ends. That
        // tracker is returned, and newTracker and this call's application argument are dropped.
        do {
            if (instance.compareAndSet(null, newTracker)) {
                break;
            }
        } while (instance.get() == null);
        return (ActivityTracker) instance.get();
    }

    // Forgets the tracked activity if it is the given one.
    public static void clearCurrentActivity(ActivityTracker tracker, Activity activity) {
        synchronized (tracker.lock) {
            WeakReference reference = tracker.currentActivity;
            if (reference != null && reference.get() == activity) {
                tracker.currentActivity = null;
            }
        }
    }

    // Tracks the given activity and tells every listener when it changes.
    public static void setCurrentActivity(ActivityTracker tracker, Activity activity) {
        Preconditions.checkNotNull(activity);
        synchronized (tracker.lock) {
            // The check is by identity, so setting the same activity again notifies no one.
            // getCurrentActivity re-enters lock, which synchronized permits on the same thread.
            if (tracker.getCurrentActivity() != activity) {
                tracker.currentActivity = new WeakReference<>(activity);
                // Listeners are called while lock is still held.
                for (ActivityListener listener : (Set<ActivityListener>) tracker.listeners) {
                    listener.onActivityAvailable(activity);
                }
            }
        }
    }

    @MainThread
    public final void notifyListener(ActivityListener listener) {
        Activity curActivity = getCurrentActivity();
        if (curActivity == null) {
            return;
        }
        listener.onActivityAvailable(curActivity);
    }

    public final void addListener(ActivityListener listener) {
        Preconditions.checkNotNull(listener);
        synchronized (lock) {
            this.listeners.add(listener);
        }
        // Off the main thread the replay is posted to it, so it reports whatever activity is
        // current when it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListener(listener);
        } else {
            TaskExecutors.MAIN_THREAD.execute(() -> notifyListener(listener));
        }
    }

    public final void register() {
        synchronized (lock) {
            // Stops the lifecycle callbacks from being registered twice.
            if (this.registered) {
                return;
            }
            this.application.registerActivityLifecycleCallbacks(this.callbacks);
            this.registered = true;
        }
    }

    @Nullable
    public final Activity getCurrentActivity() {
        synchronized (lock) {
            WeakReference weakReference = this.currentActivity;
            return weakReference == null ? null : (Activity) weakReference.get();
        }
    }
}
