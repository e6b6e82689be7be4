// Stand-in for AppsFlyer: an install id kept on the device, the events logged once started with a dev key,
// the user's settings, and the attribution of the link (the launching activity's intent data) that opened the app.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Nothing here reaches AppsFlyer's servers, unlike the real SDK: start and logEvent only append to
 * sentEvents (logEvent, and so logAdRevenue, drops the event or reports error 10 until start has
 * run), and attribution is computed on the device from the launching activity's intent data, so
 * conversion data comes at most once per install, is Non-organic only when that intent had a URI,
 * and holds that URI's query parameters. The install id and first-launch flag live in the
 * appsflyer shared preferences. Other setters only store their argument in public fields, and
 * emails are kept as SHA-256 hex.
 */
public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    /** Events sent, oldest first: the name followed by its values in key order. */
    public final List<String> sentEvents = Collections.synchronizedList(new ArrayList<>());
    public final List<String> userEmailsSha256 = new ArrayList<>();
    public String customerUserId;
    public AppsFlyerConsent consentData;
    public String outOfStore;
    public boolean collectOaid;
    public boolean tcfDataCollection;
    public int minTimeBetweenSessions;
    public String uninstallToken;

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private boolean started;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null)
            instance = new AppsFlyerLib();
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        if (key == null || key.isEmpty()) {
            listener.onError(41, "No dev key");
            return;
        }
        devKey = key;
        started = true;
        logEvent(context, "af_launch", null, listener);
        attribute(context, context instanceof Activity ? ((Activity) context).getIntent().getData() : null);
    }

    /** The install's conversion on the first launch, an app-open attribution later, and the deep link. */
    private void attribute(Context context, Uri link) {
        SharedPreferences prefs = prefs(context);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Map<String, String> params = new HashMap<>();
        if (link != null)
            for (String name : link.getQueryParameterNames())
                params.put(name, link.getQueryParameter(name));
        if (conversionListener != null && firstLaunch) {
            Map<String, Object> conversion = new HashMap<>(params);
            conversion.put("af_status", link != null ? "Non-organic" : "Organic");
            conversion.put("is_first_launch", true);
            conversionListener.onConversionDataSuccess(conversion);
        } else if (conversionListener != null && link != null) {
            conversionListener.onAppOpenAttribution(params);
        }
        if (deepLinkListener != null)
            deepLinkListener.onDeepLinking(new DeepLinkResult(link != null ? new DeepLink(params, firstLaunch) : null));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        if (!started) {
            if (listener != null)
                listener.onError(10, "AppsFlyer is not started");
            return;
        }
        sentEvents.add(eventName + (eventValues == null ? "" : " " + new TreeMap<>(eventValues)));
        if (listener != null)
            listener.onSuccess();
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
        Map<String, Object> values = new HashMap<>(additionalParameters);
        values.put("monetization_network", adRevenueData.monetizationNetwork);
        values.put("mediation_network", adRevenueData.mediationNetwork);
        values.put("currency", adRevenueData.currency);
        values.put("revenue", adRevenueData.revenue);
        logEvent(null, "af_ad_revenue", values, null);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setConsentData(AppsFlyerConsent consent) {
        consentData = consent;
    }

    public void setOutOfStore(String store) {
        outOfStore = store;
    }

    public void setCollectOaid(boolean collect) {
        collectOaid = collect;
    }

    public void enableTCFDataCollection(boolean enabled) {
        tcfDataCollection = enabled;
    }

    public void setMinTimeBetweenSessions(int seconds) {
        minTimeBetweenSessions = seconds;
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    /** Only the hashes of the emails are kept. */
    public void setUserEmails(AppsFlyerProperties.EmailsCryptType cryptType, String... emails) {
        userEmailsSha256.clear();
        try {
            for (String email : emails) {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(email.getBytes(StandardCharsets.UTF_8));
                userEmailsSha256.add(String.format("%064x", new BigInteger(1, hash)));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
