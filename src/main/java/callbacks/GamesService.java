/*
 * Binder interface whose one call returns the listener used as a data buffer.
 */
package callbacks;

import android.os.IInterface;
import android.os.RemoteException;

import app.bridge.BaseCallbackListener;

public interface GamesService extends IInterface {
    public abstract BaseCallbackListener getDataBuffer()throws RemoteException;
}
