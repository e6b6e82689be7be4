/*
 * Wraps the AppLovin MAX rewarded format as a mediator provider, and the class acts as its own ad
 * listener and revenue listener. The constructor initializes the SDK with a key read from
 * resources. Once the SDK is ready, initAds reports to the mediator and creates the rewarded ad
 * for the unit id held in providerName. Load and display results then come back through the
 * listener methods, which keep isLoaded and networkName current and forward each event to the
 * mediator callbacks. Consent, metadata, pause and resume calls are accepted but do nothing.
 */
package com.evvofen.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.evvofen.common.DagorLogger;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AppLovin extends DagorAdsMediator.AdProvider implements MaxRewardedAdListener, MaxAdRevenueListener {
    /**
     * Created only in initAds, so it stays null until the SDK reports ready, and load and show do
     * nothing before then.
     */
    public MaxRewardedAd rewardedAd;
    /**
     * Network that filled the current ad, which is returned as the placement id. It is cleared at
     * the start of each load.
     */
    public String networkName;

    public AppLovin(String providerName, Activity act, int priority, DagorAdsMediator.AdCallbacks cb) {
        super(providerName, act, priority, cb);

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration
                .builder(getResourceString("applovin_sdk_key"),act)
                .setMediationProvider("max")
                .build();

        AppLovinSdk sdk = AppLovinSdk.getInstance(act);
        sdk.initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                onSdkReady(AppLovin.this);
            }
        });
    }

    public static void onSdkReady(AppLovin thiz) {
        thiz.initAds();
    }

    @Override
    public String getPlacementId() {
        return networkName;
    }

    @Override
    public boolean isInited() {
        return isInited;
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void load() {
        if (rewardedAd != null) {
            // Cleared so that events before the next onAdLoaded do not carry the previous
            // network's name.
            networkName = null;
            rewardedAd.loadAd();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void setConsent(boolean hasConsent) {
    }

    @Override
    public void setMetaData(String param, String val) {
    }

    @Override
    public void show() {
        if (rewardedAd != null) {
            rewardedAd.showAd(activity);
        }
    }

    public final void initAds() {
        DagorLogger.logInfo("Ads: AL: inited");
        isInited = true;
        callbacks.onInit(10, getClassName());

        // providerName serves as the MAX ad unit id, and this provider receives both ad events and
        // revenue events.
        rewardedAd = MaxRewardedAd.getInstance(providerName, activity);
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);

        // Log the status of the mediated networks after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLovinSdk.getInstance(activity)
                        .getAvailableMediatedNetworks()
                        .forEach(network ->
                            DagorLogger.logInfo("Ads: AL: network: " + network.getName() + " status: " +
                                    network.getInitializationStatus()
                            )
                        );
            }
        }, 10*1000);
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        callbacks.onClick("", getClassName(), getPlacementId());
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        isLoaded = false;
        callbacks.onShow(3, getClassName(), getPlacementId());
        DagorLogger.logInfo("Ads: AL: show failed");
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        callbacks.onShow(5, getClassName(), getPlacementId());
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Both a hidden ad and a failed display clear isLoaded, so a new load is needed before the
        // next show.
        isLoaded = false;
        callbacks.onShow(4, getClassName(), getPlacementId());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        isLoaded = false;
        callbacks.onLoad(3, getClassName(), null);
        DagorLogger.logInfo("Ads: AL: load failed");
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        isLoaded = true;
        // networkName is set before the callback, so getPlacementId already reports the filling
        // network.
        networkName = maxAd.getNetworkName();
        callbacks.onLoad(6, getClassName(), getPlacementId());
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        // Revenue is forwarded only while an ad object exists. The value is passed as MAX gives
        // it, with the currency fixed to "USD".
        if (rewardedAd != null) {
            JsonObject revenue = new JsonObject();
            revenue.addProperty("value", maxAd.getRevenue());
            revenue.addProperty("currency", "USD");
            callbacks.onRevenue(new Gson().toJson(revenue), getClassName(), getPlacementId());
        }
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        // Unlike the AdMob provider, the reward is forwarded as soon as MAX reports it rather than
        // when the ad is hidden.
        callbacks.onReward(maxReward.getAmount(), maxReward.getLabel(), getClassName(), getPlacementId());
    }
}
