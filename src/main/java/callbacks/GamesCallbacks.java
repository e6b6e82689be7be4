/*
 * Binder interface for results sent back from a games service. Most calls deliver one or two
 * DataHolder buffers. Others deliver a status with a token, message or code, or extra Metadata
 * objects. Every method declares RemoteException because calls can cross process boundaries.
 */
package callbacks;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import meta.Metadata;

public interface GamesCallbacks extends IInterface {
    public abstract void onPlayersLoaded(DataHolder dataHolder)throws RemoteException;

    public abstract void onAchievementsLoaded(DataHolder dataHolder)throws RemoteException;

    /**
     * Receives two separate buffers in one call.
     */
    public abstract void onTwoBuffersLoaded(DataHolder dataHolder1, DataHolder dataHolder2)throws RemoteException;

    public abstract void onLeaderboardsLoaded(DataHolder dataHolder) throws RemoteException;

    /**
     * The token may be null even when a status is given.
     */
    public abstract void onStatusWithToken(Status status, @Nullable String token)throws RemoteException;

    public abstract void onStatusWithCode(int code, String value) throws RemoteException;

    public abstract void onGamesLoaded(DataHolder dataHolder)throws RemoteException;

    public abstract void onInvitationsLoaded(DataHolder dataHolder)throws RemoteException;

    public abstract void onRoomsLoaded(DataHolder dataHolder)throws RemoteException;

    public abstract void onBufferWithCallback(DataHolder dataHolder, Metadata metadata)throws RemoteException;

    public abstract void onSnapshotsLoaded(DataHolder dataHolder)throws RemoteException;

    public abstract void onRequestsLoaded(DataHolder dataHolder)throws RemoteException;

    public abstract void onEventsLoaded(DataHolder dataHolder)throws RemoteException;

    public abstract void onStatusWithMessage(int code, String value)throws RemoteException;

    /**
     * Combines a buffer, a string and three Metadata objects in a single callback.
     */
    public abstract void onMultiCallbackLoaded(DataHolder dataHolder, String s, Metadata metadata1, Metadata metadata2, Metadata metadata3) throws RemoteException;

    public abstract void onPlayerLoaded(DataHolder dataHolder)throws RemoteException;

    /**
     * Takes no arguments; the call itself is the signal.
     */
    public abstract void onSessionEnded()throws RemoteException;
}
