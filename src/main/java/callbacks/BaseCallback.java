package callbacks;

import androidx.annotation.Nullable;

import app.bridge.BaseCallbackListener;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import meta.Metadata;

/** No-op defaults for every callback; subclasses override only what they handle. */
public class BaseCallback extends BaseCallbackListener {
    /**
     * These defaults neither read nor close the DataHolder they receive. An override that handles
     * a holder, as DataHolderTaskCallback does, hands it on or closes it itself.
     */
    @Override
    public void onDataLoaded(DataHolder holder) { }
    @Override
    public void onAchievementsLoaded(DataHolder preLoadAchievementsHolder) { }
    @Override
    public void onDataPairLoaded(DataHolder dataHolder, DataHolder dataHolder2) { }
    @Override
    public void onInvitationsLoaded(DataHolder incomingInvitationsDataHolder) { }
    /**
     * s may be null, so overrides must tolerate a missing value.
     */
    @Override
    public void onStringResult(Status status, @Nullable String s) { }
    @Override
    public void onStatusCodeResult(int code, String value) { }
    @Override
    public void onScoreSubmitted(DataHolder holder) { }
    @Override
    public void onGamesLoaded(DataHolder gamesDataHolder) { }
    @Override
    public void onDataReceived(DataHolder holder) { }
    @Override
    public void onLeaderboardMetadataLoaded(DataHolder leaderboardMetadataHolder, Metadata extendedMetadata) { }
    @Override
    public void onDataUpdated(DataHolder holder) { }
    @Override
    public void onDataChanged(DataHolder holder) { }
    @Override
    public void onGameListLoaded(DataHolder gamesDataHolder) { }
    @Override
    public void onStatusCodeMessage(int code, String value) { }  
    @Override
    public void onDataWithMetadataLoaded(DataHolder dataHolder, String s, Metadata first, Metadata second, Metadata third) { }
    @Override
    public void onQuestsLoaded(DataHolder quests) { }
    @Override
    public void onComplete() { }
}
