package app.bridge;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.android.gms.tasks.Task;

import games.api.Player;
import games.api.AchievementApi;

/**
 * Each load creates a new StateQueryRequest, so no request state carries over between calls.
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
public final class StateTaskProvider implements AchievementApi {
  public final ClientWrapper client;

  public StateTaskProvider(ClientWrapper client) {
    this.client = client;
  }

  @Override
  public final Task<Player> getCurrentPlayer() {
    StateQueryRequest request = new StateQueryRequest();
    return client.call(request);
  }
}
