package games.api;

import com.google.android.gms.common.api.a_2;

/**
 * The games service API; its clients are the ServiceClients that GamesClientBuilder builds.
 */
public final class Games {
    public static final a_2<GameOptions> API = new a_2<>("Games.API", new GamesClientBuilder());
}
