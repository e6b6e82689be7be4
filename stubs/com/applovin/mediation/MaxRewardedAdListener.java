// Stand-in for the AppLovin MAX SDK: the listener of a rewarded ad's load, display and reward.
package com.applovin.mediation;

public interface MaxRewardedAdListener {
    void onAdLoaded(MaxAd ad);
    void onAdLoadFailed(String adUnitId, MaxError error);
    void onAdDisplayed(MaxAd ad);
    void onAdDisplayFailed(MaxAd ad, MaxError error);
    void onAdClicked(MaxAd ad);
    void onAdHidden(MaxAd ad);
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
