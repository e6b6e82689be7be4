/*
 * A read-only, parcelable view of one record; through Freezable a caller can call freeze to get a
 * stable copy of it.
 */
package games.api;

import android.net.Uri;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.data.Freezable;

import model.ScoreData;

public interface Player extends Freezable<Player>, Parcelable {

    @Nullable
    Owner getOwner();

    @Nullable
    Uri getBannerUri();

    @Deprecated
    @Nullable
    @KeepName
    String getBannerImageLandscapeUrl();

    @Deprecated
    @Nullable
    @KeepName
    String getBannerImagePortraitUrl();

    @Deprecated
    @Nullable
    @KeepName
    String getHiResImageUrl();

    @Deprecated
    @Nullable
    @KeepName
    String getIconImageUrl();

    @Nullable
    String getTitle();

    @Nullable
    Achievement getAchievement();

    @NonNull
    String getId();

    @Nullable
    Uri getIconUri();

    @Nullable
    Uri getHiResUri();

    long getCreationTimestamp();

    @Nullable
    Uri getFeaturedUri();

    @Deprecated
    long getLastUpdatedTimestamp();

    @NonNull
    String getDisplayName();

    @Nullable
    TimeSpan getPeriod();

    @Deprecated
    int getStatus();

    long getUpdatedTimestamp();

    boolean isOpen();

    @Nullable
    ScoreData getScoreData();

    @Nullable
    String getNote();

    @Nullable
    String getSubtitle();

    @NonNull
    String getDetails();

    boolean isPrivate();

    boolean isReady();

}
