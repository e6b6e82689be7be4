// Stand-in for the AppLovin MAX SDK: the configuration handed over when the SDK has started.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
