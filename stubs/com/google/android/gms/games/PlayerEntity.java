// Stand-in for the Play Games service: the player as the games chain reads it; the profile details it does not keep read as empty.
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcel;

import games.api.Achievement;
import games.api.Owner;
import games.api.TimeSpan;
import model.ScoreData;

import java.util.UUID;

public final class PlayerEntity extends Player implements games.api.Player {
    public PlayerEntity(String playerId, String displayName) {
        super(playerId, displayName);
    }

    /** The player of a Google account; the id is derived from the account name. */
    public static PlayerEntity forAccount(String accountName) {
        return new PlayerEntity(UUID.nameUUIDFromBytes(accountName.getBytes()).toString(), accountName);
    }

    @Override public String getId() { return getPlayerId(); }
    @Override public games.api.Player freeze() { return this; }

    /**
     * These getters return null, zero, false or a fixed value for every player; the real
     * PlayerEntity carries the profile the service sent.
     */
    @Override public Owner getOwner() { return null; }
    @Override public Uri getBannerUri() { return null; }
    @Override public String getBannerImageLandscapeUrl() { return null; }
    @Override public String getBannerImagePortraitUrl() { return null; }
    @Override public String getHiResImageUrl() { return null; }
    @Override public String getIconImageUrl() { return null; }
    @Override public String getTitle() { return null; }
    @Override public Achievement getAchievement() { return null; }
    @Override public Uri getIconUri() { return null; }
    @Override public Uri getHiResUri() { return null; }
    @Override public long getCreationTimestamp() { return 0; }
    @Override public Uri getFeaturedUri() { return null; }
    @Override public long getLastUpdatedTimestamp() { return 0; }
    @Override public TimeSpan getPeriod() { return null; }
    @Override public int getStatus() { return 0; }
    @Override public long getUpdatedTimestamp() { return 0; }
    @Override public boolean isOpen() { return false; }
    @Override public ScoreData getScoreData() { return null; }
    @Override public String getNote() { return null; }
    @Override public String getSubtitle() { return null; }
    @Override public String getDetails() { return ""; }
    @Override public boolean isPrivate() { return false; }
    @Override public boolean isReady() { return true; }

    @Override public int describeContents() { return 0; }

    /**
     * Writes just two plain strings, not the real class's numbered safe-parcel fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(getPlayerId());
        parcel.writeString(getDisplayName());
    }
}
