// Stand-in for the FMOD sound engine's Java side: it keeps the context that init hands it.
package org.fmod;

import android.content.Context;

public final class FMOD {
    private static Context context;

    private FMOD() {}

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void close() {
        context = null;
    }
}
