/*
 * Routes ad requests from native code to ad provider adapters and sends their results back through
 * native callbacks. Native code first calls init with an activity to create the singleton, then
 * adds providers by name; each is built by reflection on the UI thread and stored in a concurrent
 * map under that name. Loading all providers sorts them by priority, queues those with
 * non-negative priority, and loads the head. Each adapter's result comes back through AdCallbacks
 * to onLoadResult, which either forwards it or drops the head and tries the next. Showing uses the
 * queue head if one remains, otherwise the first loaded provider in map order. The load and show
 * entry points report code 1 to native when init has not run.
 */
package com.evvofen.ads;

import android.app.Activity;

import com.evvofen.common.DagorLogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// The class is a wrapper on the providers inited in the system
public class DagorAdsMediator {

    /**
     * Non-static inner class, so each implementation must be built against a mediator instance, as
     * DagorAdsMediatorCallbacks does with mediator.super(). Adapters call these methods to report
     * SDK events, and the mediator's implementation forwards each one to the matching native
     * callback.
     */
    public abstract class AdCallbacks {
        public abstract void onClick(String providerName, String placementId, String data);
        public abstract void onInit(int result, String providerName);
        public abstract void onLoad(int result, String providerName, String placementId);
        public abstract void onRevenue(String providerName, String placementId, String data);
        public abstract void onReward(int result, String data, String providerName, String placementId);
        public abstract void onShow(int result, String providerName, String placementId);
    }

    public abstract static class AdLifecycleListener {
        public abstract void onPause(Activity activity);
        public abstract void onResume(Activity activity);
        public abstract void onConsentChanged(boolean consent);
        public abstract void onMetaDataSet(String key, String value);
    }

    /**
     * Base class for every ad adapter. initProvider takes a subclass's first public constructor
     * and calls it with (String, Activity, int, AdCallbacks), so each subclass needs one public
     * constructor of that shape. Subclasses set the isInited and isLoaded fields from SDK
     * callbacks and report them through isInited() and isLoaded().
     */
    public abstract static class AdProvider {
        public boolean isInited;
        public boolean isLoaded;
        
        public String providerName;
        public String className;

        public Activity activity;
        public AdCallbacks callbacks;
        public int priority; // (negative - disabled, 0 .. X - priority)

        abstract public String getPlacementId();
        abstract public boolean isInited();
        abstract public boolean isLoaded();
        abstract public void load();
        abstract public void pause();
        abstract public void resume();
        abstract public void setConsent(boolean consent);
        abstract public void setMetaData(String key, String value);
        abstract public void show();

        public List<AdLifecycleListener> listeners = new ArrayList<>();

        public String getClassName() {
            return className;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int new_priority) {
            priority = new_priority;
        }

        /**
         * providerName here receives initProvider's className argument, not the map key; UnityAd,
         * for example, passes its game id. Both flags start false until the subclass's SDK
         * reports.
         */
        public AdProvider(String providerName, Activity activity, int new_priority, AdCallbacks callbacks) {
            this.providerName = providerName;
            this.activity = activity;
            this.callbacks = callbacks;
            this.priority = new_priority;

            this.isInited = false;
            this.isLoaded = false;

            // This is the runtime simple name, such as "UnityAd". initProvider also keys the map
            // by the simple class name, so getClassName() matches the map key.
            // showFirstReadyProvider depends on this when it looks a provider up again by name.
            this.className = this.getClass().getSimpleName();
        }

        /**
         * getIdentifier returns 0 when the package has no string resource with this name, and that
         * case maps to null instead of calling getString.
         */
        public String getResourceString(String name) {
            final String packageName = activity.getPackageName();
            final int resId = activity.getResources().getIdentifier(name, "string", packageName);

            return (resId == 0) ? null : activity.getString(resId);
        }
    } // AdProvider

    // Reference to the provider instances

    public static volatile DagorAdsMediator instance;
    // Written on the UI thread and read on the native thread, so it has to allow both at once.
    public ConcurrentHashMap<String, AdProvider> providers;
    /**
     * The activity given to init; every adapter constructor receives it, and initProvider uses it
     * to run work on the UI thread.
     */
    public Activity activity;

    /**
     * Holds the providers still to try in one chained load. loadAllProviders fills it,
     * onLoadResult trims it, and loadProvider and showFirstReadyProvider clear it.
     */
    public ArrayList<AdProvider> loadQueue; // the next to be loaded is the first on the list

    /**
     * A single callbacks object shared by all adapters that initProvider creates.
     */
    public AdCallbacks callbacks;

    // ----------------------------------------------------------------------------------------
    // native callbacks to Dagor
    // ----------------------------------------------------------------------------------------

    static private native void nativeOnLoadCallback(int result, String data, String placementId);
    /**
     * The send helpers below call these inside try/catch, so any Exception the call throws is
     * dropped. The load, show, click, reward and revenue helpers also turn a null last string
     * argument into an empty string.
     */
    static private native void nativeOnShowCallback(int result, String data, String placementId);
    static private native void nativeOnClickCallback(String data, String placementId, String reward);
    static private native void nativeOnInitCallback(int result, String data);
    static private native void nativeOnRewardCallback(int result, String data, String placementId, String reward);
    static private native void nativeOnRevenueCallback(String data, String placementId, String revenue);

    // ----------------------------------------------------------------------------------------

    public final ArrayList<AdProvider> sortedProviders() { //descending order
        // Copies the map's values, so sorting leaves the map untouched.
        final ArrayList<AdProvider> sorted_providers = new ArrayList(providers.values());
        // Collections.sort is stable, so equal priorities keep the map's iteration order, which
        // is unspecified. Example: priorities 0, 5, -1 sort to 5, 0, -1.
        Collections.sort(sorted_providers, new Comparator<AdProvider>() {
          @Override
          public int compare(AdProvider p1, AdProvider p2) {
            return p2.getPriority() - p1.getPriority(); // descending order
          }
        });
        return sorted_providers;
    }

    /**
     * The callbacks object keeps a reference back to this mediator, so adapter events reach this
     * instance's send methods.
     */
    public DagorAdsMediator(Activity activity) {
        this.providers = new ConcurrentHashMap<String, AdProvider>();
        this.loadQueue = new ArrayList<AdProvider>();
        this.activity = activity;
        this.callbacks = new DagorAdsMediatorCallbacks(this);
    }

    public final void sendInitCallbackInternal(int result, String adProviderName) {
        try {
            nativeOnInitCallback(result, adProviderName);
        } catch (Exception e) {}
    }

    /**
     * Handles every load result, success included. Code 6 is forwarded as is and leaves the queue
     * intact, so its head stays available to showFirstReadyProvider. For any other code with more
     * than one queued provider, native gets 11, the head is dropped and the next one loads.
     * Otherwise the queue is cleared and the original code is forwarded. Example: with queue [A,
     * B], A fails with 3, native gets 11 and B loads. If B then fails with 3, the queue has size
     * 1, so it is cleared and native gets 3.
     */
    public final void onLoadResult(int code, String data, String placementId) {
        if (code == 6) {
            sendLoadCallback(code, data, placementId);
            return;
        }
        if (loadQueue.size() > 1) {
            DagorLogger.logInfo("Ads: onLoad failed " + code + " for " + data);
            sendLoadCallback(11, data, placementId);
            loadQueue.remove(0);
            loadNextProvider();
        }
        else {
            loadQueue.clear();
            sendLoadCallback(code, data, placementId);
        }
    }

    public final void sendLoadCallback(int result, String data, String placementId) {
        try {
            nativeOnLoadCallback(result, data, placementId == null ? "" : placementId);
        } catch (Exception e) {}
    }

    public final void sendShowCallbackInternal(int result, String data, String placementId) {
        try {
            nativeOnShowCallback(result, data, placementId == null ? "" : placementId);
        } catch (Exception e) {}
    }

    public final void sendClickCallbackInternal(String providerName, String placementId, String reward) {
        try {
            nativeOnClickCallback(providerName, placementId, reward == null ? "" : reward);
        } catch (Exception e) {}
    }

    public final void sendRewardCallbackInternal(int result, String providerName, String placementId, String reward) {
        try {
            nativeOnRewardCallback(result, providerName, placementId, reward == null ? "" : reward);
        } catch (Exception e) {}
    }

    public final void sendRevenueCallbackInternal(String providerName, String placementId, String revenue) {
        try {
            nativeOnRevenueCallback(providerName, placementId, revenue == null ? "" : revenue);
        } catch (Exception e) {}
    }

    // ----------------------------------------------------------------------------------------
    // Called from the native side
    // ---------------------------------------------------------------------------------------

    public static DagorAdsMediator init(Activity activity_obj) {
        // Synchronized so two first calls at once still create only one instance. A null activity
        // leaves the instance unset, so the call returns whatever is already there, possibly null.
        // A later call with another activity returns the existing instance unchanged.
        synchronized (DagorAdsMediator.class) {
            if (instance == null && activity_obj != null) {
               instance = new DagorAdsMediator(activity_obj);
            }
        }
        return instance;
    }

    /**
     * Same as addProviderInitWithPriority with priority 0, the lowest value filterActiveProviders
     * still keeps.
     */
    public static boolean addProviderInit(String providerName, String className) {
        if (instance != null)
            return instance.initProvider(providerName, className, 0);
        else
            return false;
    }

    public static boolean addProviderInitWithPriority(String providerName, String className, int priority) {
        if (instance != null)
            return instance.initProvider(providerName, className, priority);
        else
            return false;
    }

    // Return the status of all providers as a JSON array
    public static String getProvidersStatus() {
        // Before init this returns an empty array, the same shape buildStatusJson gives for an
        // empty map.
        if (instance != null)
            return instance.buildStatusJson();
        else
            return "[]";
    }

    public static boolean isAdsInited() {
        return (instance != null) && instance.isAnyProviderInited();
    }

    public static boolean isAdsInitedForProvider(String providerName) {
        return (instance != null) && instance.isProviderInited(providerName);
    }

    public static boolean isAdsLoaded() {
        return (instance != null) && instance.isAnyProviderLoaded();
    }
    
    public static boolean isAdsLoadedForProvider(String providerName) {
        return (instance != null) && instance.isProviderLoaded(providerName);
    }

    // Load ads for all available providers according to order
    public static void loadAds() {
        // Without an instance, native gets code 1 with empty strings. loadAllProviders sends the
        // same code when no provider is inited.
        if (instance != null)
            instance.loadAllProviders();
        else
            try {
                nativeOnLoadCallback(1, "", "");
            } catch (Exception e) {}
    }

    // Load ads for the given provider
    public static void loadAdsForProvider(String providerName) {
        if (instance != null)
            instance.loadProvider(providerName);
        else
            try {
                nativeOnLoadCallback(1, providerName, "");
            } catch (Exception e) {}
    }

    /**
     * Forwards consent to every registered provider whether or not it is inited, unlike
     * pauseProvider and resumeProvider, which skip providers that are not inited.
     */
    public static void setConsent(boolean consent)
    {
        if (instance != null)
            instance.providers.forEach((String name, AdProvider provider) -> DagorAdsMediator.setProviderConsent(consent, name, provider));
    }

    public static void setMetaData(String key, String value)
    {
        if (instance != null)
            instance.providers.forEach((String name, AdProvider provider) -> DagorAdsMediator.setProviderMetaData(key, value, name, provider));
    }

    /**
     * An unknown name is ignored. Because loadAllProviders builds the queue fresh on each call, a
     * new priority affects the next loadAds, not a chain already running.
     */
    public static void setPriorityForProvider(String providerName, int priority) {
        if (instance != null) {
            instance.setProviderPriority(providerName, priority);
        }
    }

    // Show ready ads according to definedpriority/order
    public static void showAds() {
        if (instance != null)
            instance.showFirstReadyProvider();
        else {
            try {
                nativeOnShowCallback(1, "", null);
            } catch (Exception e) {}
        }
    }

    // Show ads for the given provider (if loaded)
    public static void showAdsForProvider(String providerName) {
        if (instance != null)
            instance.showProvider(providerName);
        else {
            try {
                nativeOnShowCallback(1, providerName, "");
            } catch (Exception e) {}
        }
    }

    /**
     * Adapters that have not finished init are not paused; resumeProvider applies the same check.
     */
    public static void pauseProvider(String name, AdProvider provider) {
         if(provider.isInited()) {
            provider.pause();
        }   
    }

    public static void resumeProvider(String name, AdProvider provider) {
        if(provider.isInited()) {
            provider.resume();
        }
    }

    public void pauseAll() {
        // ConcurrentHashMap.forEach is weakly consistent, so it tolerates providers being added on
        // the UI thread during the walk.
        providers.forEach((String name, AdProvider provider) -> pauseProvider(name, provider));
    }

    public void resumeAll() {
        providers.forEach((String name, AdProvider provider) -> resumeProvider(name, provider));
    }

    /**
     * These static bridges are what DagorAdsMediatorCallbacks calls; each hands its arguments to
     * the instance method of the mediator it is given.
     */
    public static void sendInitCallback(DagorAdsMediator mediator, int result, String adProviderName) {
        mediator.sendInitCallbackInternal(result, adProviderName);
    }

    /**
     * Every load result from adapters arrives here, not only failures, and goes to onLoadResult
     * for queue handling.
     */
    public static void sendLoadFailure(DagorAdsMediator mediator, int code, String data, String placementId) {
        mediator.onLoadResult(code, data, placementId);
    }

    public static void sendShowCallback(DagorAdsMediator mediator, int result, String data, String placementId) {
        mediator.sendShowCallbackInternal(result, data, placementId);
    }

    public static void sendClickCallback(DagorAdsMediator mediator, String providerName, String placementId, String reward) {
        mediator.sendClickCallbackInternal(providerName, placementId, reward);
    }

    public static void sendRewardCallback(DagorAdsMediator mediator, int result, String providerName, String placementId, String reward) {
        mediator.sendRewardCallbackInternal(result, providerName, placementId, reward);
    }

    public static void sendRevenueCallback(DagorAdsMediator mediator, String providerName, String placementId, String revenue) {
        mediator.sendRevenueCallbackInternal(providerName, placementId, revenue);
    }


    public static ConcurrentHashMap<String, AdProvider> getProviders(DagorAdsMediator mediator) {
        // Returns the live map, not a copy; initProvider registers new adapters through it.
        return mediator.providers;
    }

    public static Activity getActivity(DagorAdsMediator mediator) {
        return mediator.activity;
    }

    public static void setProviderConsent(boolean isConsent, String key, AdProvider provider)
    {
        provider.setConsent(isConsent);
    }

    public static void setProviderMetaData(String key, String value, String name, AdProvider provider)
    {
        provider.setMetaData(key, value);
    }

    // ---------------------------------------------------------------------------------------
    // Implementation
    // ---------------------------------------------------------------------------------------

    // Initializes a provider using name of the provider's implementation and
    // invoking constructor for instance making
    // The constructor of the provider is called 'async' inside UI-thread
    public final boolean initProvider(String providerName, String className, int priority) {
        // providerName must be the simple name of an AdProvider subclass in com.evvofen.ads, and
        // className goes to that constructor's first parameter. Always returns true, because the
        // instance is created later on the UI thread.
        DagorLogger.logInfo("ads: start initing provider: " + providerName);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                String error_reason = null;
                try {
                    ConcurrentHashMap<String, AdProvider> mediatorProviders = DagorAdsMediator.getProviders(DagorAdsMediator.this);
                    if (!mediatorProviders.containsKey(providerName)) {
                        // The map key is also the class's simple name. For example, "UnityAd"
                        // loads com.evvofen.ads.UnityAd. An unknown name throws
                        // ClassNotFoundException, which the catch below turns into an init
                        // failure.
                        final Class<?> providerClass = Class.forName("com.evvofen.ads." +  providerName);
                        // getConstructors lists only public constructors. A class with none makes
                        // index 0 throw, and that also lands in the catch.
                        final Constructor<?> constructor = providerClass.getConstructors()[0];
                        if (constructor != null) {
                            // Argument types must match the constructor, or newInstance throws and
                            // the catch reports the failure. Adapter constructors may start SDK
                            // init, as UnityAd does, and report its outcome through callbacks.
                            final Object providerObject = constructor.newInstance(className, DagorAdsMediator.getActivity(DagorAdsMediator.this), priority, callbacks);
                            if (providerObject != null) {
                                // The entry is added only after the constructor returns. An init
                                // callback fired from inside the constructor therefore runs before
                                // the provider is in the map.
                                mediatorProviders.put(providerName,(AdProvider)providerObject);
                                // Returning skips the code-3 init callback below, so on success
                                // native hears the init result only from the adapter itself.
                                return;
                            }
                            else {
                                error_reason = "Fail to make instance";
                            }
                        }
                        else {
                            error_reason = "Unable to find constructor";
                        }
                    }
                    else {
                        // For a duplicate name the existing instance is kept, and native still
                        // gets code 3 for this call.
                        error_reason = "Already inited";
                    }
                }
                catch (Exception e) {
                    error_reason = " Unable to init, error " + e.toString();
                }

                if (error_reason != null) {
                    DagorLogger.logInfo("Ads: Unable to init " + providerName + ", error " + error_reason);
                }
                // Reached by every failure path, including caught exceptions.
                sendInitCallback(DagorAdsMediator.this, 3, providerName);
            }
        });
        return true;
    }

    /**
     * Entries follow the map's iteration order. With one provider the result looks like
     * [{"provider":"UnityAd","isInited":true,"isLoaded":false,"priority":0}].
     */
    public final String buildStatusJson() {
        Boolean needs_comma = false;
        String json_string = "[";
        for (Map.Entry<String, AdProvider> entry : providers.entrySet()) {
            if(needs_comma) {
                json_string += ",";
            }
            AdProvider provider = entry.getValue();
            json_string += "{" +
                "\"provider\":" + "\"" + entry.getKey() + "\"" +
                "," + "\"isInited\":" + provider.isInited() +
                "," + "\"isLoaded\":" + provider.isLoaded() + 
                "," + "\"priority\":" + provider.getPriority() + 
                "}";

            // Set after the first entry, so a comma goes before every later entry but not the
            // first.
            needs_comma = true;
        }
        return json_string + "]";
    }

    // Return the status of the initialization for all providers
    public final boolean isAnyProviderInited() {
        // Stops at the first inited provider in the map's order.
        for (Map.Entry<String, AdProvider> entry : providers.entrySet()) {
            AdProvider provider = entry.getValue();
            if (provider.isInited()) {
                return true;
            }
        }
        return false;
    }

    // Return the status of the initialization for the given provider
    public final boolean isProviderInited(String providerName) {
        AdProvider provider = providers.get(providerName);

        return (provider != null) && provider.isInited();
    }

    // Return the status of the ads loading for all providers
    public final boolean isAnyProviderLoaded() {
        for (Map.Entry<String, AdProvider> entry : providers.entrySet()) {
            AdProvider provider = entry.getValue();
            if (provider.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    // Return the status of the ads loading status for the given provider
    public final boolean isProviderLoaded(String providerName) {
        AdProvider provider = providers.get(providerName);

        return (provider != null) && provider.isLoaded();
    }

    public final void loadAllProviders() {

        // Clearing first discards any chain an earlier call started.
        loadQueue.clear();

        if (!isAnyProviderInited()) {
            // The queue is empty here, so onLoadResult reports code 1 directly.
            onLoadResult(1,"",null);
            return;
        }

        ArrayList<AdProvider> sortedProviders = sortedProviders();

        // filterActiveProviders checks only priority, so the queue can also hold providers that
        // are not inited.
        loadQueue.addAll(filterActiveProviders(sortedProviders));

        if (loadQueue.size() == 0) {
            // Every registered provider has negative priority. The queue is empty, so onLoadResult
            // clears it and forwards code 3.
            onLoadResult(3, "", null);
            return;
        }

        loadNextProvider();
    }

    /**
     * Loads the queue head. Its result comes back through onLoadResult, which moves on to the next
     * entry on failure.
     */
    public final void loadNextProvider() {

        if (loadQueue.size() > 0) {
            AdProvider provider = loadQueue.get(0);
            DagorLogger.logInfo("Ads: loading next Ads by order " + provider.getClassName() + " adapter+ " + provider.getPlacementId());
            // A provider that is already loaded reports 6 under its class name instead of loading
            // again. It stays at the queue head, which showFirstReadyProvider then uses.
            if (provider.isLoaded() == true) {
                sendLoadCallback(6, provider.getClassName(), provider.getPlacementId());
            }
            else {
                provider.load();
            }
        } else {
            sendLoadCallback(3, "", "");
        }

        return;
    }

    public final void loadProvider(String providerName) {
        // Clearing the queue means no chain follows. onLoadResult sees at most one entry, so the
        // adapter's result reaches native unchanged.
        loadQueue.clear();
        AdProvider provider = providers.get(providerName);

        if (provider == null) {
            // Unknown name: code 7 with the requested name as data.
            onLoadResult(7, providerName, null);
            return;
        }

        if (!provider.isInited()) {
            // Registered but not inited: code 1.
            onLoadResult(1, providerName, null);
            return;
        }

        if (provider.isLoaded()) {
            // Already loaded gives code 6, which onLoadResult passes through unchanged.
            onLoadResult(6, providerName, provider.getPlacementId());
            return;
        }
        else {
            provider.load();
        }
    }

    public final void setProviderPriority(String providerName, int priority) {
        AdProvider provider = providers.get(providerName);

        if (provider != null) {
            provider.setPriority(priority);
        }
    }

    /**
     * After a chained load, the queue head is the provider that last reported success or is still
     * loading; it is shown and the queue is cleared. With no queue, the first inited and loaded
     * provider in the map's order is shown, not the highest priority one. If none is ready, native
     * gets code 2.
     */
    public final void showFirstReadyProvider() {
        if (loadQueue.size() > 0) {
            AdProvider provider = loadQueue.get(0);
            // Clearing before showing means a second showAds with no new load falls back to
            // scanning the map.
            loadQueue.clear();

            DagorLogger.logInfo("[Ads] showing ads from queue " + provider.getClassName() + " adapter " + provider.getPlacementId());
            showProvider(provider.getClassName());
        } else {
            for (Map.Entry<String, AdProvider> entry : providers.entrySet()) {
                AdProvider provider = entry.getValue();
                if (provider.isInited() && provider.isLoaded()) {
                    showProvider(provider.getClassName());
                    return;
                }
            }
            
            sendShowCallbackInternal(2, "", null);
        }
    }

    /**
     * Checks run in this order: unknown name sends 7, not inited sends 1, not loaded sends 2. Only
     * a provider that passes all three gets show(), and its result then comes through the
     * adapter's onShow.
     */
    public final void showProvider(String providerName) {
        AdProvider provider = providers.get(providerName);
        if (provider == null) {
            sendShowCallbackInternal(7, providerName, null);
        }
        else if (!provider.isInited()) {
            sendShowCallbackInternal(1, providerName, null);
        }
        else if (!provider.isLoaded()) {
            sendShowCallbackInternal(2, providerName, null);
        }
        else {
            provider.show();
        }
    }

    /**
     * Keeps the sorted order and drops only negative priorities. For example, priorities 5, 0, -1
     * become 5, 0.
     */
    public final ArrayList<AdProvider> filterActiveProviders(ArrayList<AdProvider> sortedProviders) {
        ArrayList<AdProvider> activeProviders = new ArrayList<AdProvider>();

        for(AdProvider provider : sortedProviders) {
            if(0 <= provider.getPriority()) {
                activeProviders.add(provider);
            }
        }

        return activeProviders;
    }
} // DagorAdsMediator
