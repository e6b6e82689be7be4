/*
 * Wraps the AppsFlyer SDK in static methods called from native code, sharing the init context, the
 * dev key, a started flag and the latest deep link as a JSON string. init registers a conversion
 * listener and listenDeepLinks registers a deep link listener. Both turn a deep_link_value and up
 * to ten deep_link_sub values into name/values JSON, store it and push it to native code.
 * startAppsFlyer sends the start request at most once per process and needs init to have stored
 * the dev key first. The remaining methods forward events, ad revenue, identifiers, consent and
 * settings to the SDK singleton.
 */
package com.evvofen.gameLibs;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;

import androidx.annotation.NonNull;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.MediationNetwork;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.evvofen.common.DagorLogger;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class DagorAppsFlyer {
    /**
     * Set by init; used for the UID lookup, event logging and the no-argument start, which casts
     * it to Activity.
     */
    public static Context context;
    /**
     * Guards startAppsFlyer so the SDK start runs at most once.
     */
    public static boolean started = false;
    public static String devKey = "";
    /**
     * Latest deep link payload as JSON; "{}" means none, and clearAppsFlyerDeepLink resets it to
     * that.
     */
    public static String deepLinkJson = "{}";

    private static native void nativeOnDeepLink(String deepLinkStr);

    public static String getDeepLinkJson() { return deepLinkJson; }
    /**
     * Returns the assigned value so the result can be used directly.
     */
    public static String setDeepLinkJson(String newVal) { return deepLinkJson = newVal; }

    public static void notifyDeepLink(String deepLinkStr) {nativeOnDeepLink(deepLinkStr);};
    public static void clearAppsFlyerDeepLink() {deepLinkJson = "{}";}

    public static void enableCollectOAID(boolean val) {
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.setCollectOaid(val);
    }

    public static void enableTCFCollection(boolean isEnabled) {
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.enableTCFDataCollection(isEnabled);
    }

    public static String getAppsFlyerDeepLink() {return deepLinkJson; }

    public static String getAppsFlyerUID() {
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        return af.getAppsFlyerUID(context);
    }

    public static void init(final Context ctx, final String afDevKey) {
        context = ctx;
        devKey = afDevKey;
        AppsFlyerLib af = AppsFlyerLib.getInstance();

        AppsFlyerConversionListener conversionListener= new AppsFlyerConversionListener() {

            // Forwards only a non-organic first launch whose data contains deep_link_value. A
            // missing af_status or is_first_launch makes requireNonNull throw NullPointerException
            // out of this callback.
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                Object afStatus = conversionData.get("af_status");
                Objects.requireNonNull(afStatus);
                if (afStatus.toString().equals("Non-organic")) {
                    Object firstLaunch = conversionData.get("is_first_launch");
                    Objects.requireNonNull(firstLaunch);
                    if (firstLaunch.toString().equals("true")) {
                        DagorLogger.logInfo("AppsFlyer: Conversion: organic-first");
                        if (conversionData.containsKey("deep_link_value")) {
                            // Converts every value with String.valueOf to fit
                            // onAppOpenAttribution's String map, so Boolean true becomes "true"
                            // and a null value becomes "null".
                            Map<String, String> data = new HashMap<String, String>();
                            for(Map.Entry<String, Object> entry : conversionData.entrySet()) {
                                data.put(entry.getKey(), String.valueOf(entry.getValue()));
                            }
                            onAppOpenAttribution(data);
                        }
                    }
                }
            }
            public void onConversionDataFail(String error) {

            }
            public void onAttributionFailure(String error) {
                DagorLogger.logInfo( "error onAttributionFailure : " + error);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                // A missing or empty deep_link_value produces no JSON and no native notification,
                // and deepLinkJson keeps its previous value.
                String deepLinkValue = attributionData.get("deep_link_value");
                if (deepLinkValue != null && !deepLinkValue.equals("")) {
                    JsonObject analyticsParams = new JsonObject();
                    analyticsParams.addProperty("name", deepLinkValue);
                    JsonArray analyticsList = new JsonArray();
                    // Reads deep_link_sub1 upward and stops at the first missing or empty one.
                    // With sub1=a, sub2 empty and sub3=c, the values array is just [a]; at most
                    // ten are read.
                    for(int i = 1; i <= 10; i++) {
                        String val = attributionData.get("deep_link_sub" + i);
                        if (val == null || val.equals("")) {
                            break;
                        }
                        analyticsList.add(val);
                    }
                    analyticsParams.add("values", analyticsList);
                    // Example result: {"name":"promo","values":["a"]}.
                    String res = new Gson().toJson(analyticsParams);
                    DagorAppsFlyer.setDeepLinkJson(res);
                    DagorAppsFlyer.notifyDeepLink(DagorAppsFlyer.getDeepLinkJson());
                }
            }
        };

        // The SDK keeps this listener; the context and devKey stored above are reused later by
        // start and event logging.
        af.init(devKey, conversionListener, context);
    }

    /**
     * Independent of init apart from the SDK singleton; the listener stays registered with the
     * SDK.
     */
    public static void listenDeepLinks() {
        DeepLinkListener deepLinkListener = new DeepLinkListener() {
            @Override
            public void onDeepLinking(@NonNull  DeepLinkResult deepLinkResult) {
                DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                if (dlStatus == DeepLinkResult.Status.FOUND) {
                    DagorLogger.logInfo("AppsFlyer: DL found");
                    // Any exception while reading the link or building the JSON is swallowed, and
                    // then neither deepLinkJson nor native code is updated.
                    try {
                        // Unlike the conversion path, this JSON is stored and sent even when
                        // deep_link_value is empty; it may then hold only mediaSource and
                        // campaign, or be {}.
                        JsonObject analyticsParams = new JsonObject();
                        DeepLink deepLink = deepLinkResult.getDeepLink();
                        String deepLinkValue = deepLink.getDeepLinkValue();
                        if (deepLink.isDeferred()) {
                            DagorLogger.logInfo("AppsFlyer: Deferred DL");
                        }

                        if (deepLinkValue != null && !deepLinkValue.equals("")) {
                            analyticsParams.addProperty("name", deepLinkValue);
                            JsonArray analyticsList = new JsonArray();
                            for(int i = 1; i <= 10; i++) {
                                String val = deepLink.getStringValue("deep_link_sub" + i);
                                if (val == null || val.equals("")) {
                                    break;
                                }
                                analyticsList.add(val);
                            }
                            analyticsParams.add("values", analyticsList);
                        }
                        if (deepLink.getMediaSource() != null && !deepLink.getMediaSource().equals(""))
                            analyticsParams.addProperty("mediaSource", deepLink.getMediaSource());
                        if (deepLink.getCampaign() != null && !deepLink.getCampaign().equals(""))
                            analyticsParams.addProperty("campaign", deepLink.getCampaign());

                        String res = new Gson().toJson(analyticsParams);
                        DagorAppsFlyer.setDeepLinkJson(res);

                        DagorAppsFlyer.notifyDeepLink(DagorAppsFlyer.getDeepLinkJson());
                    } catch (Exception e) { }
                } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                    DagorLogger.logInfo("AppsFlyer: DL not found");
                }
            }
        };

        AppsFlyerLib.getInstance().subscribeForDeepLink(deepLinkListener);
    }

    /**
     * params is a JSON object of string values used as extra revenue parameters; null or empty
     * gives an empty map. An unknown mediationNetwork name falls back to APPLOVIN_MAX, because
     * valueOf throws for any name that is not an exact, case-sensitive enum constant, e.g.
     * "applovin_max".
     */
    public static void logAppsFlyerAdRevenue(String monetizationNetwork, String mediationNetwork, double eventRevenue, String revenueCurrency, String params)
    {
        Map<String, Object> data = null;
        if (params != null && !params.isEmpty())
            data = new Gson().fromJson(params, new TypeToken<HashMap<String, String>>() {}.getType());

        MediationNetwork mediationNetworkCode = MediationNetwork.APPLOVIN_MAX;
        try {
            mediationNetworkCode = MediationNetwork.valueOf(mediationNetwork);
        } catch (Exception ignored) {}

        if (data == null)
            data = new HashMap<>();

        AFAdRevenueData adRevenueData = new AFAdRevenueData(
                monetizationNetwork,
                mediationNetworkCode,
                revenueCurrency,
                eventRevenue);

        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.logAdRevenue(adRevenueData, data);
    }

    /**
     * A null or empty params sends the event with null data. Send failures arrive asynchronously
     * and are only logged.
     */
    public static void logAppsFlyerEvent(String eventName, String params)
    {
        HashMap<String, Object> data = null;
        if (params != null && !params.isEmpty())
            data = new Gson().fromJson(params, new TypeToken<HashMap<String, Object>>() {}.getType());

        AppsFlyerRequestListener requestListener = new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {}

            @Override
            public void onError(int errorCode, @NonNull String errorDesc) {
                DagorLogger.logInfo("Event failed to be sent:\n" +
                        "Error code: " + errorCode + "\n"
                        + "Error description: " + errorDesc);
            }
        };

        AppsFlyerLib.getInstance().logEvent(context, eventName, data, requestListener);
    }

    public static void setAppsFlyerCUID(String cuid)
    {
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.setCustomerUserId(cuid);
    }

    /**
     * When isGDRP is false, the other two flags are ignored and the user is marked non-GDPR.
     */
    public static void setAppsFlyerConsent(boolean consentData, boolean advertising, boolean isGDRP) {
        AppsFlyerConsent consent = isGDRP ?
                AppsFlyerConsent.forGDPRUser(consentData, advertising) :
                AppsFlyerConsent.forNonGDPRUser();

        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.setConsentData(consent);
    }

    public static void setMinTimeBetweenSession(int timeout)
    {
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.setMinTimeBetweenSessions(timeout);
    }

    /**
     * Marks the app as distributed outside a store under this name; any exception from the SDK is
     * ignored.
     */
    public static void setStore(String store)
    {
        try {
            AppsFlyerLib af = AppsFlyerLib.getInstance();
            af.setOutOfStore(store);
        } catch (Exception ignored) { }
    }

    /**
     * Only addresses matching Android's email pattern are passed on, and the SDK is asked to hash
     * them with SHA-256; null or non-matching input is dropped silently.
     */
    public static void setUserEmail(String email) {
        try {
            if (email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                AppsFlyerLib af = AppsFlyerLib.getInstance();
                af.setUserEmails(AppsFlyerProperties.EmailsCryptType.SHA256, email);
            }
        } catch (Exception ignored) { }
    }

    public static void startAppsFlyer() {
        // Requires init's context to be an Activity; otherwise the cast throws ClassCastException.
        startAppsFlyer((Activity)context);
    }

    public static void updateUninstallToken(Context ctx, String token) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(ctx, token);
    }

    /**
     * started is set before the request is sent, so later calls do not retry a start that failed.
     */
    public static void startAppsFlyer(Activity act) {
        if (started)
            return;

        started = true;

        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.start(act, devKey,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() { }

                    @Override
                    public void onError(int errorCode, @NonNull  String errorDesc) {
                        DagorLogger.logInfo("AppsFlyer: start failed: code: " + errorCode + " description: " + errorDesc);
                    }
                });
    }
}
