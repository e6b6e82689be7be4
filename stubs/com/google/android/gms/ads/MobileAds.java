// Stand-in for Google Mobile Ads: the SDK's start, which has only its own network's adapter, ready.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus ready = new AdapterStatus(AdapterStatus.State.READY);
        listener.onInitializationComplete(new InitializationStatus(Collections.singletonMap(MobileAds.class.getName(), ready)));
    }
}
