/*
 * Declares the read-only view of a game record: identifiers, names, description, image locations
 * in Uri and string forms, category, timestamps and several status flags. Because it is Freezable
 * and Parcelable, an implementation can be turned into a stable copy and sent across process
 * boundaries.
 */
package games.api;

import android.net.Uri;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.data.Freezable;

public abstract interface Game extends Freezable<Game>, Parcelable {

    public abstract int getPrimaryCategory();
    @NonNull
    public abstract String getGameId();

    public abstract boolean isIdentified();
    @NonNull
    public abstract Uri getIconUri();
    @NonNull
    public abstract String getDeveloperName();
    @NonNull
    public abstract String getDescription();
    @Deprecated
    @NonNull
    @KeepName
    public abstract String getFeaturedImageUrl();
    @Deprecated
    @NonNull
    @KeepName
    public abstract String getHiResImageUrl();
    @Deprecated
    @NonNull
    @KeepName
    public abstract String getIconImageUrl();
    @NonNull
    public abstract String getApplicationId();

    public abstract int getFeatureFlags();
    @NonNull
    public abstract Uri getHiResUri();
    @NonNull
    public abstract Uri getFeaturedUri();

    @NonNull
    public abstract String getThemeColor();

    @NonNull
    public abstract String getCategory();
    @NonNull
    public abstract String getLastUpdated();

    public abstract boolean isRealTimeEnabled();
    @NonNull
    public abstract String getInternalId();

    public abstract boolean isMuted();

    public abstract boolean isOnline();

    public abstract boolean isEnabledForPlayer();

    public abstract boolean isPaid();

    public abstract boolean isHidden();

    /**
     * isFeatured and isAvailable are also deprecated; the other boolean getters carry no such
     * mark.
     */
    @Deprecated
    public abstract boolean isFeatured();
    @Deprecated
    public abstract boolean isAvailable();
}
