package app.bridge;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;

/**
 * Runs client operations on one games API client.
 */
public class ClientWrapper {
  public final GoogleApi<?> api;

  public ClientWrapper(GoogleApi<?> api) {
    this.api = api;
  }

  public final <T> Task<T> call(ClientOperation<T> operation) {
    return operation.execute(api);
  }
}
