/*
 * Binder stub that answers a single transaction by writing the object from getDataBuffer into the
 * reply parcel.
 */
package callbacks;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.bridge.ParcelConstants;
import app.bridge.ServiceBinderStub;

public abstract class GamesClientStub extends ServiceBinderStub implements GamesService {
    public GamesClientStub() {
        super("com.google.android.gms.games.internal.IGamesClient");
    }

    @Override // app.bridge.ServiceBinderStub
    public final boolean dispatchTransaction(int txn, Parcel in, Parcel out, int flags) throws RemoteException {
        // Every other code returns false, leaving it unhandled here.
        if (txn != 1001) {
            return false;
        }
        Parcelable buffer = getDataBuffer();
        out.writeNoException();
        int parcelFlag = ParcelConstants.value;
        // A 1 before the object marks a non-null parcelable in the reply, and the flag tells
        // writeToParcel the object is a return value.
        out.writeInt(1);
        buffer.writeToParcel(out, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        return true;
    }

}
