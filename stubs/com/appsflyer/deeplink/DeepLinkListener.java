// Stand-in for AppsFlyer: hears how the link that opened the app was resolved.
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult deepLinkResult);
}
