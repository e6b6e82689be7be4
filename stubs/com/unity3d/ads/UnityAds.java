// Stand-in for Unity Ads: it starts for a game id, loads every placement but those its ad server
// has no ads for (placementsWithoutFill) and plays a loaded ad to the end, with one tap on it.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }
    public enum UnityAdsLoadError { INITIALIZE_FAILED, NO_FILL }
    public enum UnityAdsShowError { NOT_READY }
    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public static final Set<String> placementsWithoutFill = ConcurrentHashMap.newKeySet();

    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();
    private static volatile String gameId;

    /**
     * The context and testMode are ignored.
     */
    public static void initialize(Context context, String id, boolean testMode, IUnityAdsInitializationListener listener) {
        if (id == null || id.isEmpty()) {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "No game id");
            return;
        }
        gameId = id;
        listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (gameId == null) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Not initialized");
        } else if (placementsWithoutFill.contains(placementId)) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for " + placementId);
        } else {
            loaded.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, placementId + " is not loaded");
            return;
        }
        // Start, click and completion are reported at once, on the calling thread and always as
        // COMPLETED, where Unity Ads reports them as the ad plays and the user acts.
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowClick(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
