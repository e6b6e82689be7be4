package callbacks;

import android.content.Intent;
import android.os.RemoteException;

import games.api.Player;

/**
 * The games service's interface: the calls its client makes on the service.
 */
public interface ServiceInterface {
    boolean signIn() throws RemoteException;

    boolean isAuthenticated() throws RemoteException;

    /**
     * Null when nobody is signed in.
     */
    Player getCurrentPlayer() throws RemoteException;

    String requestServerAuthCode(String serverClientId, boolean forceRefresh) throws RemoteException;

    /**
     * Answers through callback.onScoreSubmitted with a holder whose status code tells the outcome.
     */
    void submitScore(BaseCallback callback, String leaderboardId, long score, String scoreTag) throws RemoteException;

    Intent queryIntent(String leaderboardId, int timeSpan, int collection) throws RemoteException;
}
