package app.bridge;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.internal.ClientSettings;

import games.api.GameOptions;
import games.api.Games;

/**
 * Uses Games.API with default settings. options may be null, and createClientSettingsBuilder checks
 * the result of getApiOptions for null before reading it.
 */
public final class ConfigApiClient extends GoogleApi<GameOptions> {
  public ConfigApiClient(Context context, @Nullable GameOptions options) {
    super(context, Games.API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
  }
  @Override
  public final ClientSettings.Builder createClientSettingsBuilder() {
    ClientSettings.Builder settings = super.createClientSettingsBuilder();

    GameOptions opt = getApiOptions();
    if (opt != null) {
      String accountName = opt.accountName;
    }
    return settings;
  }
}
