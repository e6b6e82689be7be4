// Stand-in for Google Mobile Ads: a rewarded ad from the ad server, which has ads for every ad
// unit but those in adUnitsWithoutFill; shown, it is watched to the end and earns its reward and revenue.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RewardedAd {
    public static final Set<String> adUnitsWithoutFill = ConcurrentHashMap.newKeySet();

    private OnPaidEventListener paidListener;
    private FullScreenContentCallback contentCallback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        if (!adUnitsWithoutFill.contains(adUnitId))
            callback.onAdLoaded(new RewardedAd());
        else
            callback.onAdFailedToLoad(new LoadAdError(3, "No fill for " + adUnitId));
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        contentCallback.onAdShowedFullScreenContent();
        paidListener.onPaidEvent(new AdValue(15000, "USD"));
        rewardListener.onUserEarnedReward(new RewardItem(10, "coins"));
        contentCallback.onAdDismissedFullScreenContent();
    }
}
