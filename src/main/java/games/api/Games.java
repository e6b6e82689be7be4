package games.api;

import com.google.android.gms.common.api.Api;

/**
 * The games service API; its clients are the ServiceClients that GamesClientBuilder builds.
 */
public final class Games {
    public static final Api<GameOptions> API = new Api<>("Games.API", new GamesClientBuilder());
}
