package games.api;

import android.os.Parcelable;

/**
 * A parcelable record whose state is reported as a plain int.
 */
public interface Achievement extends f1.e_2<Achievement>, Parcelable {
    public int getState();
}
