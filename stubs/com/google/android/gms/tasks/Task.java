// Stand-in for the Play services Tasks API: a result that arrives later, whose listeners run for real.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    boolean finish(TResult value, Exception error) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete)
                return false;
            complete = true;
            result = value;
            exception = error;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun)
            r.run();
        return true;
    }

    /** Listeners run on the main thread, once the task is complete. */
    private Task<TResult> whenDone(Runnable action) {
        Runnable dispatch = () -> TaskExecutors.MAIN_THREAD.execute(action);
        synchronized (lock) {
            if (!complete) {
                pending.add(dispatch);
                return this;
            }
        }
        dispatch.run();
        return this;
    }

    /**
     * There is no cancellation here, so any complete task without an exception counts as
     * successful; the real Task also requires that it was not canceled.
     */
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            if (!complete)
                throw new IllegalStateException("Task is not yet complete");
            if (exception != null)
                throw new RuntimeExecutionException(exception);
            return result;
        }
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        synchronized (lock) {
            if (exceptionType.isInstance(exception))
                throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenDone(() -> listener.onComplete(this));
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        // Dropped once the activity is finishing, as a listener scoped to a stopped activity is.
        return whenDone(() -> {
            // An activity that is only stopped, not finishing or destroyed, still gets the call
            // here, whereas the real library removes the listener when the activity stops.
            if (!activity.isFinishing() && !activity.isDestroyed())
                listener.onComplete(this);
        });
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenDone(() -> {
            if (isSuccessful())
                listener.onSuccess(result);
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenDone(() -> {
            if (!isSuccessful())
                listener.onFailure(exception);
        });
    }
}
