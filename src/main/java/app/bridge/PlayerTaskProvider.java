package app.bridge;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.android.gms.tasks.Task;

import games.api.Player;
import games.api.PlayerApi;

/**
 * Each load creates a new PlayerQueryRequest, so no request state carries over between calls.
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
public final class PlayerTaskProvider implements PlayerApi {
  public final ClientWrapper client;

  public PlayerTaskProvider(ClientWrapper client) {
    this.client = client;
  }

  @Override
  public final Task<Player> getCurrentPlayer() {
    PlayerQueryRequest request = new PlayerQueryRequest();
    return client.call(request);
  }
}
