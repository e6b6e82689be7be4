/*
 * Sign-in and authentication checks delegate to AuthComponent and pass through toFlag.
 * requestServerSideAccess builds a read operation for the general client and hands it, with its
 * own completion source, to a runnable on the default executor. Each of the three returned Tasks
 * belongs to a fresh TaskCompletionSource and is not the underlying task.
 */
package app.bridge;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import callbacks.ServiceClient;
import games.api.BooleanFlag;
import games.api.TokenProvider;

/**
 * Sign-in checks go to the auth component and come back as BooleanFlags; the server auth code is
 * requested from the games service on the default executor.
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
public final class TokenTaskProvider implements TokenProvider {
  public final AuthComponent auth;
  public final ClientWrapper client;

  public TokenTaskProvider(AuthComponent auth, ClientWrapper client) {
    this.auth = auth;
    this.client = client;
  }

  @Override
  public final Task<String> requestServerSideAccess(@NonNull String serverClientId, boolean forceRefresh) {
    // This method never completes the source itself; it only passes it to the DeferredTaskRunnable
    // below.
    TaskCompletionSource<String> completion = new TaskCompletionSource<>();
    // Building the operation sends nothing yet. client.call runs only when the supplier given to
    // the runnable is invoked, and serverClientId and forceRefresh are captured unchanged.
    ClientOperation<String> operation = api -> api.doRead(TaskApiCall.<ServiceClient, String>builder()
        .run((service, source) -> source.setResult(service.getService().requestServerAuthCode(serverClientId, forceRefresh))).build());
    ExecutorHolder.getDefaultExecutor().execute(new DeferredTaskRunnable(() -> client.call(operation), completion));
    return completion.getTask();
  }

  @Override
  public final Task<BooleanFlag> signIn() {
    return toFlag(auth.signIn());
  }

  @Override
  public final Task<BooleanFlag> isAuthenticated() {
    return toFlag(auth.isAuthenticated());
  }

  /**
   * Static, so it works on any Task<Boolean>. The listener is attached here, and the caller gets a
   * separate task that BooleanResultForwarder is given to complete.
   */
  public static Task<BooleanFlag> toFlag(Task<Boolean> task) {
    TaskCompletionSource<BooleanFlag> completion = new TaskCompletionSource<>();
    task.addOnCompleteListener(new BooleanResultForwarder(completion));
    return completion.getTask();
  }
}
