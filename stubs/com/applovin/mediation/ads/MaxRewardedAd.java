// Stand-in for the AppLovin MAX SDK: a rewarded ad unit; the ad server has ads for every unit but those in
// adUnitsWithoutFill. A shown ad is watched to the end, tapped once, and earns its reward and revenue.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MaxRewardedAd {
    public static final Set<String> adUnitsWithoutFill = ConcurrentHashMap.newKeySet();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        loadedAd = !adUnitsWithoutFill.contains(adUnitId) ? new MaxAd("AppLovin", 0.015) : null;
        if (loadedAd != null)
            listener.onAdLoaded(loadedAd);
        else
            listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill for " + adUnitId));
    }

    public void showAd(Activity activity) {
        MaxAd ad = loadedAd;
        loadedAd = null;
        if (ad == null) {
            listener.onAdDisplayFailed(null, new MaxError(-24, "No ad is ready"));
            return;
        }
        listener.onAdDisplayed(ad);
        revenueListener.onAdRevenuePaid(ad);
        listener.onAdClicked(ad);
        listener.onUserRewarded(ad, new MaxReward(10, "coins"));
        listener.onAdHidden(ad);
    }
}
