package games.api;

import android.os.Parcelable;

/**
 * A ranked row that Quest.getOwner hands on, read by SnapshotBuffer.
 */
public interface Owner extends f1.e_2<Owner>, Parcelable {
    int getSortOrder();

    String getDisplayName();

    String getDeveloperName();

    String getSubtitle();
}
