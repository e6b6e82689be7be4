/*
 * Drives the Unity Ads SDK for one rewarded placement and reports each SDK event to the mediator's
 * AdCallbacks. The constructor starts SDK initialization with the game id it receives and sets
 * isInited from the SDK's listener. load and show then use the fixed placement and update
 * isLoaded, so the mediator's status checks and load queue see the current state. Each report
 * names this adapter by its class name, which is also its key in the mediator's provider map.
 */
package com.evvofen.ads;

import android.app.Activity;

import com.evvofen.common.DagorLogger;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class UnityAd extends DagorAdsMediator.AdProvider {

    /**
     * Both load and show use this placement; the placementId the SDK passes back is only logged.
     */
    public final String rewardedPlacement = "Rewarded_Android";

    /**
     * gameId is initProvider's className argument, and the base constructor stores it as
     * providerName. The third initialize argument, false, is the SDK's test-mode flag.
     */
    public UnityAd(String gameId, Activity activity_obj, int priority, DagorAdsMediator.AdCallbacks callbacks) {
        super(gameId, activity_obj, priority, callbacks);

        DagorLogger.logInfo("Ads: UnityAd initing");

        try {
            // The result arrives later on the SDK listener: success sets isInited and reports 10,
            // failure clears it and reports 3, both under the class name.
            UnityAds.initialize(activity_obj.getApplicationContext(), gameId, false, new IUnityAdsInitializationListener() {
              @Override
              public void onInitializationComplete() {
                    DagorLogger.logInfo("Ads: UnityAd success");
                    UnityAd.this.isInited = true;
                      callbacks.onInit(10, UnityAd.this.getClassName());
              }
              @Override
              public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                    DagorLogger.logInfo("Ads: UnityAd fail " + message);
                    UnityAd.this.isInited = false;
                    callbacks.onInit(3, UnityAd.this.getClassName());
              }
            });
        } catch (Exception exc)	{
            // If initialize throws synchronously, the result is reported the same way as an SDK
            // failure, with code 3.
            DagorLogger.logInfo("Ads: UnityAd exception " + exc.toString());

            this.isInited = false;
            callbacks.onInit(3, UnityAd.this.getClassName());
		}
    }
    
    @Override
    public String getPlacementId() {
        // The mediator turns this null into an empty string before it reaches native, while its
        // log lines print "null".
        return null;
    }

    @Override
    public boolean isInited() {
        return this.isInited;
    }

    @Override
    public boolean isLoaded() {
        return this.isLoaded;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setConsent(boolean isConsent)
    {

    }

    @Override
    public void setMetaData(String key, String value)
    {
    }

    @Override
    public void load() {
        // The result arrives asynchronously. A load sets isLoaded and reports 6, and a failure
        // clears it and reports 3. Both go through onLoadResult, so a 3 can move the mediator's
        // queue on to the next provider.
        UnityAds.load(rewardedPlacement, new IUnityAdsLoadListener() {
    		@Override
    		public void onUnityAdsAdLoaded(String placementId) {
    			DagorLogger.logInfo("Ads: Unity: loaded " + placementId);
                UnityAd.this.isLoaded = true;
    			callbacks.onLoad(6, UnityAd.this.getClassName(), null);
    		}
    		@Override
    		public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
    			DagorLogger.logInfo("Ads: Unity: load failed " + placementId + " " + message);
                UnityAd.this.isLoaded = false;
    			callbacks.onLoad(3, UnityAd.this.getClassName(), null);
    		}
    	});
    }

    @Override
    public void show() {
    	// Show start reports 5, failure 3 and completion 4. isLoaded is cleared on failure and on
    	// completion, so the ad must be loaded again before the next show.
    	UnityAds.show( this.activity, rewardedPlacement, new UnityAdsShowOptions(), new IUnityAdsShowListener() {

    		@Override
    		public void onUnityAdsShowStart(String placementId) {
    			DagorLogger.logInfo("Ads: Unity: show started " + placementId);

    			callbacks.onShow(5, UnityAd.this.getClassName(), null);
    		}

    		@Override
    		public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
    			DagorLogger.logInfo("Ads: Unity: show failed " + placementId + " " + message);
                UnityAd.this.isLoaded = false;
    			callbacks.onShow(3, UnityAd.this.getClassName(), null);
    		}

    		@Override
    		public void onUnityAdsShowClick(String placementId) {
				// Through DagorAdsMediatorCallbacks, native receives an empty string, the class
				// name in the placement argument, and an empty string in place of null.
				callbacks.onClick("", UnityAd.this.getClassName(), null);
    		}

    		@Override
    		public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
    			DagorLogger.logInfo("Ads: Unity: show complete " + placementId);
                UnityAd.this.isLoaded = false;

                // Only the COMPLETED state reports a reward, and it is sent before the closing
                // show callback 4. Any other completion state gets 4 with no reward.
                if(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED))
				{
					DagorLogger.logInfo("Ads: Unity: show reward");
					callbacks.onReward(0, "", UnityAd.this.getClassName(), null);
				}

    			callbacks.onShow(4, UnityAd.this.getClassName(), null);
    		}
    	});
    }
}
