// Stand-in for AppsFlyer: the ad mediation networks that an ad revenue names (those this game mediates).
package com.appsflyer;

public enum MediationNetwork {
    GOOGLE_ADMOB,
    APPLOVIN_MAX,
    UNITY
}
