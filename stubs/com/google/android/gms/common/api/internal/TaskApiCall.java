// Stand-in for the Play services task API call: a RemoteCall that GoogleApi runs on its client.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskApiCall<A, R> {
    public final RemoteCall<A, TaskCompletionSource<R>> remoteCall;
    public final int methodKey;

    TaskApiCall(RemoteCall<A, TaskCompletionSource<R>> remoteCall, int methodKey) {
        this.remoteCall = remoteCall;
        this.methodKey = methodKey;
    }

    public static <A, R> Builder<A, R> builder() {
        return new Builder<>();
    }

    public static final class Builder<A, R> {
        private RemoteCall<A, TaskCompletionSource<R>> remoteCall;
        private int methodKey;

        public Builder<A, R> run(RemoteCall<A, TaskCompletionSource<R>> remoteCall) {
            this.remoteCall = remoteCall;
            return this;
        }

        public Builder<A, R> setMethodKey(int methodKey) {
            this.methodKey = methodKey;
            return this;
        }

        /**
         * Builds even when run was never called, leaving remoteCall null; the real builder rejects
         * that with IllegalArgumentException.
         */
        public TaskApiCall<A, R> build() {
            return new TaskApiCall<>(remoteCall, methodKey);
        }
    }
}
