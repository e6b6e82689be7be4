/*
 * Exposes two read calls on a config API client built from the runtime's application context, each
 * returning a Task<Boolean>. Each method passes call a lambda that sends a TaskApiCall through
 * doRead, and its run step asks the service and sets the task result.
 */
package app.bridge;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

import callbacks.ServiceClient;

/**
 * The sign-in side of the SDK: asks the games service whether a player is signed in.
 */
public final class AuthComponent extends ClientWrapper {
  public AuthComponent(SdkRuntime runtime) {
    super(new ConfigApiClient(runtime.context, null));
  }

  public static AuthComponent from(SdkRuntime runtime) {
    return new AuthComponent(runtime);
  }

  public final Task<Boolean> signIn() {
    // The service's boolean becomes the task result inside run, and a completion source accepts
    // setResult only once.
    return call(api -> api.doRead(TaskApiCall.<ServiceClient, Boolean>builder()
        .run((client, completion) -> completion.setResult(client.getService().signIn())).build()));
  }

  public final Task<Boolean> isAuthenticated() {
    return call(api -> api.doRead(TaskApiCall.<ServiceClient, Boolean>builder()
        .run((client, completion) -> completion.setResult(client.getService().isAuthenticated())).build()));
  }
}
