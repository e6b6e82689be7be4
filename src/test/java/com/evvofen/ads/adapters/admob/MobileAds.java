package com.evvofen.ads.adapters.admob;

import android.app.Activity;

import com.evvofen.ads.DagorAdsMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom adapter for the AdMob adapter the Mobile Ads stand-in reports ready; it records what
 * AdMob hands on to it.
 */
public class MobileAds extends DagorAdsMediator.AdLifecycleListener {
    public static final List<String> events = new ArrayList<>();

    @Override
    public void onPause(Activity activity) {
        events.add("pause");
    }

    @Override
    public void onResume(Activity activity) {
        events.add("resume");
    }

    @Override
    public void onConsentChanged(boolean consent) {
        events.add("consent " + consent);
    }

    @Override
    public void onMetaDataSet(String key, String value) {
        events.add(key + "=" + value);
    }
}
