// Stand-in for the AppLovin MAX SDK: a mediated network and its start state.
package com.applovin.mediation;

public class MaxMediatedNetworkInfo {
    private final String name;
    private final String initializationStatus;

    public MaxMediatedNetworkInfo(String name, String initializationStatus) {
        this.name = name;
        this.initializationStatus = initializationStatus;
    }

    public String getName() {
        return name;
    }

    public String getInitializationStatus() {
        return initializationStatus;
    }
}
