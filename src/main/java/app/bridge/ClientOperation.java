package app.bridge;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;

/**
 * One call of a games client, run by ClientWrapper on its GoogleApi.
 */
public interface ClientOperation<T> {
  Task<T> execute(GoogleApi<?> client);
}
