/*
 * Adapts a ResultHandler callback to the d_2 listener interface.
 */
package callbacks;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.d_2;

import common.ResultHandler;

public final class ResultCallbackAdapter implements d_2 {
    public final ResultHandler.Callback callback;

    public ResultCallbackAdapter(ResultHandler.Callback done) {
        this.callback = done;
    }

    @Override
    public final void a(Object status) {
        Status sstatus = (Status) status;
        this.callback.complete();
    }

    @Override
    public final void b(Status status) {
        this.callback.complete();
    }
}
