package games.api;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Fails a task with the games service's status code.
 */
public final class TaskErrors {
    public static void failWithStatusCode(TaskCompletionSource task, int statusCode) {
        task.setException(new ApiException(statusCode));
    }
}
