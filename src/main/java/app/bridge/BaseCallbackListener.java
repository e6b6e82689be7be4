/*
 * Declares every result hook a games-service callback can receive, with no bodies here, so a
 * concrete listener must supply each one. Most hooks carry one or two DataHolders, some with
 * Metadata or a string. Two pair an int code with a string, one pairs a Status with a string, and
 * onComplete carries nothing.
 */
package app.bridge;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import meta.Metadata;

/**
 * The results the games service sends back to a callback; BaseCallback gives each a no-op.
 */
public abstract class BaseCallbackListener {
  public abstract void onDataLoaded(DataHolder holder);
  public abstract void onAchievementsLoaded(DataHolder holder);
  public abstract void onDataPairLoaded(DataHolder first, DataHolder second);
  public abstract void onInvitationsLoaded(DataHolder holder);
  public abstract void onStringResult(Status status, String s);
  public abstract void onStatusCodeResult(int code, String value);
  /**
   * ServiceClient.submitScore hands the service a DataHolderTaskCallback, and the service replies
   * to it through this hook.
   */
  public abstract void onScoreSubmitted(DataHolder holder);
  public abstract void onGamesLoaded(DataHolder holder);
  public abstract void onDataReceived(DataHolder holder);
  public abstract void onLeaderboardMetadataLoaded(DataHolder holder, Metadata metadata);
  public abstract void onDataUpdated(DataHolder holder);
  public abstract void onDataChanged(DataHolder holder);
  public abstract void onGameListLoaded(DataHolder holder);
  public abstract void onStatusCodeMessage(int code, String value);
  public abstract void onDataWithMetadataLoaded(DataHolder holder, String s, Metadata first, Metadata second, Metadata third);
  public abstract void onQuestsLoaded(DataHolder holder);
  public abstract void onComplete();
}
