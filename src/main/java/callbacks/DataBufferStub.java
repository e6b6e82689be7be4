/*
 * Concrete client stub built around one fixed listener, which getDataBuffer returns for
 * GamesClientStub to write into replies.
 */
package callbacks;

import app.bridge.BaseCallbackListener;

public final class DataBufferStub extends GamesClientStubBase {
    public final BaseCallbackListener buffer;

    public DataBufferStub(BaseCallbackListener client) {
        this.buffer = client;
    }

    @Override // callbacks.GamesService
    public final BaseCallbackListener getDataBuffer() {
        return this.buffer;
    }
}
