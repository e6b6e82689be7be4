// Stand-in for AppsFlyer: a link's parameters (deep_link_value, deep_link_sub1..10, pid for the media source, c for the campaign).
package com.appsflyer.deeplink;

import java.util.Map;

public class DeepLink {
    private final Map<String, String> params;
    private final boolean deferred;

    /** deferred: the link came with the install, and this is the first launch. */
    public DeepLink(Map<String, String> params, boolean deferred) {
        this.params = params;
        this.deferred = deferred;
    }

    public String getStringValue(String key) {
        return params.get(key);
    }

    public String getDeepLinkValue() {
        return params.get("deep_link_value");
    }

    public String getMediaSource() {
        return params.get("pid");
    }

    public String getCampaign() {
        return params.get("c");
    }

    public boolean isDeferred() {
        return deferred;
    }
}
