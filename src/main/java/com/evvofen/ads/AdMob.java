/*
 * Wraps the Google Mobile Ads rewarded format as one mediator provider. The constructor starts the
 * SDK. Its completion callback marks the provider as initialized, registers a lifecycle listener
 * for each ready mediation adapter that has a matching class in the adapters.admob package, and
 * then reports to the mediator. load and show move to the UI thread and call requestAd and
 * showRewardedAd, which keep at most one RewardedAd in rewardedAd, while adapterName tracks which
 * mediation adapter served it. Reward details gathered during display are held in fields and
 * delivered only when the ad is dismissed.
 */
package com.evvofen.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.evvofen.common.DagorLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.reflect.Constructor;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AdMob extends DagorAdsMediator.AdProvider {

    /**
     * Holds the single loaded ad, and null means nothing is loaded. It is cleared after dismissal
     * or a failed show, so the next load fetches a new ad.
     */
    public RewardedAd rewardedAd;
    /**
     * Class name of the mediation adapter that filled the current ad, which is also returned as
     * the placement id. It is null when no ad is held.
     */
    public String adapterName;
    /**
     * Set by the earn-reward listener during display and consumed in
     * onAdDismissedFullScreenContent, so the reward is reported after the ad closes rather than
     * during playback.
     */
    public boolean rewardEarned;
    public int rewardAmount;
    public String rewardType;
    public AdMob(String providerName, Activity act,int priority, DagorAdsMediator.AdCallbacks cb) {
        super(providerName,act, priority, cb);
        rewardEarned = false;
        rewardAmount = 0;
        rewardType = "";

        try {
            // A Throwable thrown synchronously by initialize is only logged, so construction still
            // completes without calling cb.onInit from here.
            MobileAds
                .initialize(
                    act,
                    new OnInitializationCompleteListener() {

                        @Override
                        public void onInitializationComplete(InitializationStatus status) {

                            DagorLogger.logInfo("[Ads] AM: inited");
                            isInited = true;
                            Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
                            // Every adapter the SDK reports is logged, but only those in the READY
                            // state are probed for a matching listener class.
                            for (String adapterClass : statusMap.keySet()) {
                                AdapterStatus adapterStatus = statusMap.get(adapterClass);
                                DagorLogger.logInfo(String.format("[Ads] AdMob adapter: %s", adapterClass));
                                if(adapterStatus.getInitializationState() == AdapterStatus.State.READY) {
                                    // Look for a custom adapter class named after the mediation adapter
                                    try {
                                        // Takes the simple class name, so "a.b.FooAdapter" is
                                        // looked up as
                                        // com.evvofen.ads.adapters.admob.FooAdapter.
                                        String adName = adapterClass.substring(adapterClass.lastIndexOf(".")+1);
                                        String path="com.evvofen.ads.adapters.admob."+adName;
                                        // Class.forName throws when no such class exists. The
                                        // empty catch below turns that, and any construction
                                        // failure, into simply registering no listener for this
                                        // adapter.
                                        Class<?> custom_adapter = Class.forName(path);
                                        Constructor<?>[] constructors = custom_adapter.getConstructors();
                                        // Only the first public constructor is used, and it is
                                        // invoked with no arguments. A matching class therefore
                                        // needs a public no-argument constructor to be registered.
                                        Constructor<?> currentConstructor = constructors[0];
                                        if (currentConstructor!=null) {
                                            Object obj = currentConstructor.newInstance();
                                            if (obj != null) {
                                                // The instance must implement AdLifecycleListener.
                                                // Otherwise the cast throws and the catch below
                                                // swallows it.
                                                listeners.add((DagorAdsMediator.AdLifecycleListener)obj);
                                                DagorLogger.logInfo("[ads] found custom for "+adName);
                                            }
                                        }

                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // Called after the adapter scan, so any listeners found are already
                            // registered when the mediator hears about initialization.
                            cb.onInit(10, getClassName());
                        }
                    });
        } catch (Throwable thr) {
            DagorLogger.logError("[Ads] AM: init failed "+thr.toString());
        }
    }

    @Override
    public String getPlacementId() {
        return adapterName;
    }
    @Override
    public boolean isInited() {
        return isInited;
    }
    @Override
    public boolean isLoaded() {
        // Loaded state comes only from whether an ad object is held, not from a separate flag.
        return rewardedAd!= null;
    }


    @Override
    public void load() {
        // The request is posted to the UI thread, and its outcome arrives later through
        // callbacks.onLoad rather than from this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestAd(activity);
            }
        });
    }

    @Override
    public void pause() {
        // pause, resume, setConsent and setMetaData only forward to the listeners registered
        // during initialization. If none were found, they do nothing.
        for (DagorAdsMediator.AdLifecycleListener listener : listeners) listener.onPause(activity);
    }

    @Override
    public void resume() {
        for (DagorAdsMediator.AdLifecycleListener listener : listeners) listener.onResume(activity);
    }

    @Override
    public void setConsent(boolean hasConsent) {
        for (DagorAdsMediator.AdLifecycleListener listener : listeners) listener.onConsentChanged(hasConsent);
    }

    @Override
    public void setMetaData(String key, String value) {
        for (DagorAdsMediator.AdLifecycleListener listener : listeners) listener.onMetaDataSet(key, value);
    }

    @Override
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRewardedAd(activity);
            }
        });
    }

    public final String extractAdapterName(RewardedAd ad) {
        if (ad != null) {
            // The adapter class name comes from the ad's response info, and a null ad yields null.
            return ad.getResponseInfo().getMediationAdapterClassName();
        } else {
            return null;
        }
    }

    public final void requestAd(Activity act) {
        // If an ad is already held, no new request is made and the existing one is reported again
        // with code 6. Repeated load calls therefore never replace an unshown ad.
        if (rewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            // providerName is passed as the ad unit id for the request.
            RewardedAd.load(activity, providerName, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    rewardedAd = null;
                    // The failure is reported before adapterName is cleared, so the callback
                    // still gets the previous name.
                    callbacks.onLoad(3, getClassName(), adapterName);
                    adapterName = null;
                    DagorLogger.logInfo("[Ads] admob failed " + loadAdError + " " + loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    // The ad is stored before the callback, so isLoaded is already true when the
                    // mediator receives onLoad.
                    rewardedAd = ad;
                    adapterName = extractAdapterName(rewardedAd);
                    DagorLogger.logInfo("[Ads] admob loaded with " + adapterName);
                    callbacks.onLoad(6, getClassName(), adapterName);
                }
            });
        } else {
            callbacks.onLoad(6, getClassName(), adapterName);
        }
    }

    public final void showRewardedAd(Activity act) {
        // These guards report codes 1 and 2 through onShow right away and return without touching
        // the SDK.
        if (!isInited()) {
            callbacks.onShow(1, getClassName(), null);
            return;
        }
        if (!isLoaded()) {
            callbacks.onShow(2, getClassName(), null);
            return;
        }
        rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                JsonObject revenue = new JsonObject();
                // Revenue arrives in micros, so dividing by 1,000,000 gives currency units. For
                // example, 25000 micros becomes 0.025 in the "value" field.
                revenue.addProperty("value", adValue.getValueMicros()/1000000.0);
                revenue.addProperty("currency", adValue.getCurrencyCode());
                callbacks.onRevenue(new Gson().toJson(revenue),getClassName(), adapterName);
            }
        });
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                if (rewardEarned ) {
                    callbacks.onReward(rewardAmount, rewardType, getClassName(), adapterName);
                    rewardEarned = false;
                }
                // Clearing the ad marks it as spent, so isLoaded turns false and the next
                // requestAd issues a new request.
                rewardedAd = null;
                callbacks.onShow(4, getClassName(), adapterName);
                // adapterName is cleared only after onShow, so the callback still names the
                // adapter that served the ad.
                adapterName = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                DagorLogger.logInfo("[Ads] admob failed to show");
                rewardedAd = null;
                callbacks.onShow(3, getClassName(), adapterName);
                adapterName = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                callbacks.onShow(5, getClassName(), adapterName);
            }
        });
        // Reset before each show, so a reward left from an earlier display cannot be paid out when
        // this one is dismissed.
        rewardEarned = false;
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                rewardEarned = true;
                rewardAmount = rewardItem.getAmount();
                rewardType = rewardItem.getType();
            }
        });
    }
}
