// Stand-in for the Play services data API: a value that can hand out a frozen copy of itself.
package com.google.android.gms.common.data;

public interface Freezable<T> {
    T freeze();
}
