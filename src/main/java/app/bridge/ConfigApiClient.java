package app.bridge;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApi;

import com.google.android.gms.common.internal.ClientSettings;
import games.api.GameOptions;
import games.api.Games;

/**
 * Uses Games.API with default settings. options may be null, and c() checks the result of i() for
 * null before reading it.
 */
public final class ConfigApiClient extends GoogleApi<GameOptions> {
  public ConfigApiClient(Context context, @Nullable GameOptions options) {
    super(context, Games.API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
  }
  @Override
  public final ClientSettings.Builder c() {
    ClientSettings.Builder settings = super.c();

    GameOptions opt = i();
    if (opt != null) {
      String accountName = ((GameOptions) opt).accountName;
    }
    return settings;
  }
}
