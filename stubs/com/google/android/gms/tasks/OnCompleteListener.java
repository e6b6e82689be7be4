// Stand-in for the Play services Tasks API: a listener that a Task runs.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
