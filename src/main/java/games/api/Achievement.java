/*
 * Declares a freezable, parcelable record type exposing one integer state.
 */
package games.api;

import android.os.Parcelable;

import com.google.android.gms.common.data.Freezable;

public interface Achievement extends Freezable<Achievement>, Parcelable {
    public int getState();
}
