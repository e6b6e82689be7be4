package games.api;

import android.os.Parcelable;

import com.google.android.gms.common.data.Freezable;

/**
 * A ranked row that Player.getOwner hands on, read by SnapshotBuffer.
 */
public interface Owner extends Freezable<Owner>, Parcelable {
    int getSortOrder();

    String getDisplayName();

    String getDeveloperName();

    String getSubtitle();
}
