// Stand-in for the Play services API description: a name and the builder of its clients.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class a_2<O> {
    public final String name;
    public final a_3 builder;

    public a_2(String name, a_3 builder) {
        this.name = name;
        this.builder = builder;
    }

    public abstract static class a_3 {
        public abstract f_2 a(Context context, Looper looper, ClientSettings clientSettings, Object options, c_2.a_2 connectionCallbacks, c_2.b_2 connectionFailedListener);
    }

    public interface f_2 {
    }
}
