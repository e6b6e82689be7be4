// Stand-in for the Play services API client's connection listeners.
package com.google.android.gms.common.api;

public final class c_2 {
    public interface a_2 {
    }

    public interface b_2 {
    }
}
