/*
 * Activity that connects the native library's code to Android services: in-app billing, AppsFlyer,
 * Facebook and Crashlytics events, the soft keyboard, haptics and display-cutout safe-area values.
 * On the billing path, onCreate builds the client and connects, and a setup result either marks
 * billing ready or schedules a backoff retry. Once it is ready, initAndRequestData stores the SKUs
 * and queries their details. onSkuDetailsResponse fills the SKU map that the price and name
 * getters read, then calls nativeSkuDetailsCallback. startPurchaseAsync opens the purchase screen,
 * and onPurchasesUpdated reports the outcome through nativePurchaseCallback. Haptic effects pass
 * through a bounded queue to a dedicated thread, and onDestroy stops that thread.
 */
package com.ixmeto.wtm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.facebook.appevents.AppEventsLogger;
import com.evvofen.gameLibs.DagorUpdater;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.fmod.FMOD;

public class CommonActivity extends BaseGPActivity implements PurchasesUpdatedListener,
  BillingClientStateListener, SkuDetailsResponseListener {

    /**
     * Both native callbacks take these codes. The values 0 to 8 and -1 to -3 use the same numbers
     * as BillingClient.BillingResponseCode, so library codes and the local codes -10 to -13 share
     * one int channel.
     */
    private interface ReturnCodes {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_TIMEOUT = -3;
        int EMPTY_INPUT_DATA = -10;
        int EMPTY_RESPONSE_SKU_DATA = -11;
        int NOT_INITED = -12;
        int EMPTY_RESPONSE_PURCHASE_DATA = -13;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final String TAG = "CommonActivity";
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L; // 1 sec
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15L * 60L * 1000L; // 15 min
    /**
     * Static and bound to the main looper, so it is shared by every instance of the activity.
     * Reconnect retries are posted with the activity as their token, which lets billingOnDestroy
     * cancel only this activity's pending retries.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()); ///used for delayed calls

    /**
     * Reconnect delay, doubled after each retry up to the cap; reset to the start value after a
     * successful connection.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    /**
     * Set true only by a successful setup, and set false on disconnect or destroy.
     * isBillingAvailable requires it as well as a ready client.
     */
    private boolean billingSetupComplete = false;

    private BillingClient billingClient;
    private List<String> knownInappSKUs;
    /**
     * layout and inputView are static. showKeyboard replaces them on each call, and hideKeyboard
     * clears them.
     */
    private static LinearLayout layout;
    private static InputView inputView;

    /**
     * Maps a SKU id to its details from the latest details query. It is emptied at the start of
     * every response, so after a failed query each item getter returns its empty value.
     */
    private Map<String, SkuDetails> skusWithSkuDetails = new HashMap<>();

    /**
     * A value of 1.0 means the whole screen is usable. The three fractions keep this value unless
     * updateCutout finds a cutout with bounding rects.
     */
    private float safeAreaPercent = 1.0f;
    private float horCutoutPercent = 1.0f;
    private float verCutoutPercent = 1.0f;

    private static CommonActivity activity;
    private static InputMethodManager imm;

    private FirebaseCrashlytics mCrashlytics;

    private AppEventsLogger mFBLogger;

    private Vibrator vibratorService;
    /**
     * Effects are handed from any caller thread to hapticThread. With a capacity of 16, offer
     * drops new effects rather than blocking while the queue is full.
     */
    private ArrayBlockingQueue<VibrationEffect> queuedVibrationEffects;
    private Thread hapticThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with FMOD.close in onDestroy.
        FMOD.init(this);

        // 100 is only the initial capacity, and fillSKUs may add more.
        knownInappSKUs = new ArrayList<>(100);

        // BB
        billingOnCreate();

        // Firebase Crashlytics
        mCrashlytics = FirebaseCrashlytics.getInstance();
        mCrashlytics.log("Started");

        // DagorUpdater
        DagorUpdater.getInstance(this).setupNotifications();

        // FB
        mFBLogger = AppEventsLogger.newLogger(this);

        // Enable Android sustainedPerformanceMode
        if (((PowerManager) getSystemService(Context.POWER_SERVICE)).isSustainedPerformanceModeSupported())
            getWindow().setSustainedPerformanceMode(true);

        // The cutout mode is set here, before the window is attached, so that updateCutout can
        // read the cutout insets at attach time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Extend into the display cutout area on the short edges
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        /**
         * Prevent the phone from sleeping while application is running
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /**
         * AppsFlyer
         */
        String afDevKey = getString(R.string.af_dev_key);
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        // Initialised with the dev key from resources, then started with the application context.
        // The listener only logs, so a failed launch report does not stop startup.
        af.init(afDevKey, null, this);
        af.start(this.getApplicationContext(), afDevKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Launch sent successfully, got 200 response code from server");
            }

            @Override
            public void onError(int i, @NonNull String s) {
                Log.d(TAG, "Launch failed to be sent:\n" +
                        "Error code: " + i + "\n"
                        + "Error description: " + s);
            }
        });


        //----------------------------- Haptic Feedback -------------------------------//
        vibratorService = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        queuedVibrationEffects =
            new ArrayBlockingQueue<>(16); // Queue for VibrationEffects (maximum 16 commands in queue)
        // take blocks until an effect arrives. When onDestroy interrupts the thread, take throws
        // and the thread returns. The loop's interrupt check handles an interrupt that lands while
        // vibrate is running.
        hapticThread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                VibrationEffect effect;
                try {
                    effect = queuedVibrationEffects.take();
                } catch (InterruptedException ignored) {
                    return;
                }
                vibratorService.vibrate(effect);
            }
        });
        hapticThread.start(); // Running a separate thread only for the sake of making vibration
        // asynchronous in relation to the engine thread
    }

    /**
     * Any exception, including one from reading insets before they exist, is swallowed, and the
     * three fractions then keep their previous values. Example: with a 2400x1080 screen, left
     * inset 100 and the other insets 0, safeWidth is 2400 - 100*2 = 2200. That gives
     * horCutoutPercent ≈ 0.917, verCutoutPercent = 1.0 and safeAreaPercent = min ≈ 0.917.
     */
    private void updateCutout() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

                final int width = displayMetrics.widthPixels;
                final int height = displayMetrics.heightPixels;

                final DisplayCutout displayCutout =
                    getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();

                if (displayCutout != null) {
                    // A cutout with no bounding rects leaves the fractions unchanged.
                    if (displayCutout.getBoundingRects().size() > 0) {
                        final int safeWidth =
                            width - (displayCutout.getSafeInsetLeft() + displayCutout.getSafeInsetRight()) * 2;
                        final int safeHeight =
                            height - (displayCutout.getSafeInsetTop() + displayCutout.getSafeInsetBottom()) * 2;

                        horCutoutPercent = (float) safeWidth / width;
                        verCutoutPercent = (float) safeHeight / height;
                        safeAreaPercent = Math.min(horCutoutPercent, verCutoutPercent);

                        Log.d(TAG, "Cutout: width " + width + " height=" + height +
                            " left=" + displayCutout.getSafeInsetLeft() + " right=" + displayCutout.getSafeInsetRight() +
                            " top=" + displayCutout.getSafeInsetTop() + " bottom=" + displayCutout.getSafeInsetBottom());

                        Log.d(TAG, "SafeArea: horCutoutPercent=" + horCutoutPercent +
                            " verCutoutPercent=" + verCutoutPercent + " safeAreaPercent=" + safeAreaPercent);
                    }
                }
            }
        } catch(Exception ex) { }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs once the window is attached, because the decor view's root window insets are read
        // from the attached window.
        updateCutout();
    }

    @Override
    protected void onDestroy() {
        // DagorUpdater
        DagorUpdater.getInstance(this).detach();

        // BB
        this.billingOnDestroy();

        FMOD.close();

        // Makes take throw InterruptedException, which ends the haptic loop.
        hapticThread.interrupt();

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Immersive flags are applied again each time focus returns, so hidden system bars stay
        // hidden after dialogs or app switches.
        if (hasFocus)
            HideSystemUI();
    }

    private void HideSystemUI() {
        // Enables regular immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_IMMERSIVE
          // Set the content to appear under the system bars so that the
          // content doesn't resize when the system bars hide and show.
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          // Hide navigation bar
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          // Hide status bar
          | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * May be called from any thread, because the view work is posted to the UI thread. Each call
     * builds a new InputView inside a new LinearLayout and makes that layout the activity's
     * content view. The focus request comes before the show calls so that the IME connects to
     * inputView.
     */
    public void showKeyboard() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        activity = this;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                inputView = new InputView(activity);
                layout = new LinearLayout(activity);
                layout.addView(inputView);
                activity.setContentView(layout);
                inputView.requestFocus();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    /**
     * The IME is hidden by the decor view's window token. Removing the layout's children detaches
     * InputView, but the layout stays the content view.
     */
    public void hideKeyboard() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        activity = this;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                // layout is null until the keyboard has been shown once
                if (layout != null)
                    layout.removeAllViews();
                inputView = null;
            }
        });
    }

    // FB
    public void logFBEvent(String eventName) {
        // mFBLogger is created in onCreate, so this requires onCreate to have run.
        mFBLogger.logEvent(eventName);
    }

    public String getAppsFlyerUID() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(this);
    }

    // AppsFlyer
    public void logAppsFlyerEvent(final String eventName, final String eventValues) {
        activity = this;

        // Forward event to FB
        if (eventName != null)
        {
            // replaceFirst takes a regex and changes only the first match, wherever it occurs. For
            // example, "af_purchase" becomes "fb_purchase" and "level_af_x" becomes "level_fb_x",
            // while a name without "af_" is forwarded unchanged.
            String fbEvent = eventName.replaceFirst("af_", "fb_");
            logFBEvent(fbEvent);
        }

        Map<String, Object> eventValuesMap = null;
        if (eventValues != null && !eventValues.isEmpty())
        {
            Gson gson = new Gson();
            // eventValues must be a JSON object. Because the map's values are typed as Object,
            // Gson parses JSON numbers as Double.
            eventValuesMap =
                gson.fromJson(eventValues, new TypeToken<HashMap<String, Object>>(){}.getType());
        }

        // A null or empty eventValues sends a null map. A null eventName still reaches AppsFlyer;
        // only the Facebook forwarding is skipped for it.
        AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), eventName,
            eventValuesMap, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "Event sent successfully");
                }

                @Override
                public void onError(int i, @NonNull String s) {
                    Log.d(TAG, "Event failed to be sent:\n" +
                        "Error code: " + i + "\n"
                        + "Error description: " + s);
                }
            });
    }

    // Firebase Crashlytics
    public void crashlyticsSetUserId(String userId) {
        // The null checks let these run before onCreate has set mCrashlytics.
        if (mCrashlytics != null)
            mCrashlytics.setUserId(userId);
    }

    public void crashlyticsSetCustomKey(String key, String value) {
        if (mCrashlytics != null)
            mCrashlytics.setCustomKey(key,value);
    }

    public void crashlyticsLog(String text) {
        if (mCrashlytics != null)
            mCrashlytics.log(text);
    }

    private void billingOnCreate() {
        // Built on the application context, with this activity as the purchase listener. Pending
        // purchases must be enabled before build.
        billingClient = BillingClient.newBuilder(getApplication())
          .setListener(this)
          .enablePendingPurchases()
          .build();

        if (! billingClient.isReady())
            billingClient.startConnection(this);
    }

    private void billingOnDestroy() {
        // Pending reconnects are removed by this activity's token. Clearing the flag makes
        // isBillingAvailable false from here on.
        if (billingClient.isReady())
            billingClient.endConnection();
        // A pending reconnect retry would reconnect the ended client on this destroyed activity.
        handler.removeCallbacksAndMessages(this);

        billingSetupComplete = false;
    }

    // BillingClientStateListener
    public void onBillingSetupFinished (BillingResult billingResult) {
        int response = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        if (response == BillingClient.BillingResponseCode.OK) {
            billingSetupComplete = true;
            // Resets the backoff, so a later disconnect starts again at the 1-second delay.
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
        } else {
            Log.e(TAG, "Billing was not started: " + response + " " + debugMessage);
            // Any setup failure retries with a growing delay, capped at 15 minutes per step, until
            // a connection succeeds or the activity is destroyed.
            retryWithDelay(); // try to restart
        }
    }

    // BillingClientStateListener
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "Billing was disconnected");

        billingSetupComplete = false;
        // The backoff is not reset here, so repeated disconnects keep stretching the delay until a
        // setup succeeds.
        retryWithDelay(); // try to restart
    }

    // PurchasesUpdatedListener
    public void onPurchasesUpdated(@Nullable BillingResult billingResult,
      @Nullable List<Purchase> purchases) {
        // A null result is reported to native code as EMPTY_RESPONSE_PURCHASE_DATA (-13) and
        // nothing more.
        if (billingResult == null) {
            nativePurchaseCallback(ReturnCodes.EMPTY_RESPONSE_PURCHASE_DATA);

            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        switch (responseCode) {
            default:
                Log.d(TAG, "Billing: error " + responseCode);
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.d(TAG, "Billing: The user already owns this item");
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.d(TAG, "Billing: User canceled the purchase");
                break;

            case BillingClient.BillingResponseCode.OK:
                processPurchases(purchases);
                break;
        }

        // Every non-null result reports its library response code to native code after logging.
        // The purchase list itself is not passed on.
        nativePurchaseCallback(responseCode);
    }

    private void processPurchases(List<Purchase> purchases) {
        // Acknowledgement is left to the native level
    }


    // SkuDetailsResponseListener
    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
      @Nullable List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // The map is cleared before the switch, so only an OK response with a non-null list leaves
        // entries in it.
        skusWithSkuDetails.clear();

        switch (responseCode) {
            default:
                Log.e(TAG, "Billing Response: " + responseCode + " " + debugMessage);
                break;

            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.USER_CANCELED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Log.e(TAG, "Billing Response: " + responseCode + " " + debugMessage);
                break;

            case BillingClient.BillingResponseCode.OK:
                if (skuDetailsList == null) {
                    Log.e(TAG, "No SKUs found");
                    break;
                }

                for (SkuDetails skuDetail : skuDetailsList)
                    skusWithSkuDetails.put(skuDetail.getSku(), skuDetail);

                break;
        }

        // Native code receives the OK code with the SKU ids in response order, for example
        // {"a","b"}. For a null list or any other code it receives an empty array.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (skuDetailsList == null) {
                nativeSkuDetailsCallback(responseCode, new String[0]);
            } else {
                // Transfer SKUs from SkuDetails to String[]
                String[] skuArr = new String[skuDetailsList.size()];
                int i = 0;
                for (SkuDetails skuDetail : skuDetailsList) {
                    skuArr[i++] = skuDetail.getSku();
                }
                nativeSkuDetailsCallback(responseCode, skuArr);
            }
        } else {
            nativeSkuDetailsCallback(responseCode, new String[0]);
        }
    }

    /**
     * The stored list is replaced rather than merged, and duplicates are kept as given.
     */
    private void fillSKUs(String[] SKUs) {
        knownInappSKUs.clear();

        for (String SKU : SKUs)
            knownInappSKUs.add(SKU);
    }

    /**
     * Delays with the 1 s start and 15 min cap go 1, 2, 4, …, 512 s, after which 1024 s is capped
     * to 900 s and every later retry waits 900 s. The activity is the callback token, which lets
     * billingOnDestroy cancel the retry.
     */
    private void retryWithDelay() {
        handler.postDelayed(
          () -> billingClient.startConnection(CommonActivity.this), this, reconnectMilliseconds);

        // Should increase time for the next reconnect attempt twice
        reconnectMilliseconds =
          Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * The result arrives asynchronously in onSkuDetailsResponse. An empty SKU list is reported at
     * once as EMPTY_INPUT_DATA (-10) instead.
     */
    private void querySkuDetailsAsync() {
        if (knownInappSKUs == null || knownInappSKUs.isEmpty()) {
            Log.e(TAG, "SKUs was not filled");

            nativeSkuDetailsCallback(ReturnCodes.EMPTY_INPUT_DATA, new String[0]);

            return;
        }

        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
          .setType(BillingClient.SkuType.INAPP)
          .setSkusList(knownInappSKUs)
          .build();

        billingClient.querySkuDetailsAsync(skuDetailsParams, CommonActivity.this);
    }

    private void refreshPurchasesAsync() {
        // A non-OK result is only logged. On OK the callback does nothing further.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
          (billingResult, list) -> {
              if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                  Log.e(TAG, "Billing: Problem getting purchases: "
                    + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
              }
          });
    }

    public SkuDetails getSkuDetailsFromSku(String sku) {
        return skusWithSkuDetails.get(sku);
    }

    /**
     * Native code gets NOT_INITED (-12) when billing is unavailable, or ITEM_UNAVAILABLE (4) when
     * the SKU was not in the last details response. The purchase outcome itself arrives later in
     * onPurchasesUpdated. The launch result here is only logged.
     */
    private void launchBillingFlow(String sku) {
        if (!isBillingAvailable()) {
            Log.e(TAG, "Billing: Client is not ready");

            nativePurchaseCallback(ReturnCodes.NOT_INITED);

            return;
        }

        SkuDetails skuDetails = getSkuDetailsFromSku(sku);
        if (skuDetails == null) {
            Log.e(TAG, "Billing: SKU was not found - " + sku);

            nativePurchaseCallback(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);

            return;
        }

        activity = this;
        // The billing screen is launched from the UI thread. skuDetails is captured as looked up
        // before the post.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                flowParams.setSkuDetails(skuDetails);

                BillingResult result = billingClient.launchBillingFlow(activity, flowParams.build());
                int response = result.getResponseCode();
                String debugMessage = result.getDebugMessage();
                Log.d(TAG, "Billing: Running purchase " + skuDetails.getSku() + " "
                  + response + " " + debugMessage);
            }
        });
    }

    public boolean isBillingAvailable() {
        // All three conditions must hold: the client exists, it reports ready, and a setup
        // finished with OK.
        return billingClient != null && billingClient.isReady() && billingSetupComplete;
    }

    public String getItemPrice(String sku) {
        if (!isBillingAvailable())
            return "";

        SkuDetails details = getSkuDetailsFromSku(sku);
        if (details == null)
            return "";

        return details.getPrice();
    }

    public float getItemDigitPrice(String sku) {
        if (!isBillingAvailable())
            return 0.f;

        SkuDetails details = getSkuDetailsFromSku(sku);
        if (details == null)
            return 0.f;

        // Converts micro-units to whole units, for example 4990000 / 1e6 = 4.99. Float division
        // can make such values slightly inexact.
        return (float) details.getPriceAmountMicros() / (float) 1e6;
    }

    public String getItemCurrency(String sku) {
        if (!isBillingAvailable())
            return "";

        SkuDetails details = getSkuDetailsFromSku(sku);
        if (details == null)
            return "";

        return details.getPriceCurrencyCode();
    }

    public String getItemName(String sku) {
        if (!isBillingAvailable())
            return "";

        SkuDetails details = getSkuDetailsFromSku(sku);
        if (details == null)
            return "";

        return details.getTitle();
    }

    public String getItemDescription(String sku) {
        if (!isBillingAvailable())
            return "";

        SkuDetails details = getSkuDetailsFromSku(sku);
        if (details == null)
            return "";

        return details.getDescription();
    }

    public boolean isItemExist(String sku) {
        if (!isBillingAvailable())
            return false;

        SkuDetails details = getSkuDetailsFromSku(sku);
        return (details != null);
    }

    // BB call
    public void initAndRequestData(String[] SKUs) {
        // The empty check runs before the availability check, so an empty array is reported as
        // EMPTY_INPUT_DATA (-10) even when billing is not ready. The stored SKU list is replaced
        // only when billing is available.
        if (SKUs.length == 0) {
            Log.e(TAG, "Billing: SKUs was not filled");

            nativeSkuDetailsCallback(ReturnCodes.EMPTY_INPUT_DATA, new String[0]);

            return;
        }

        if (isBillingAvailable()) {
            fillSKUs(SKUs);
            querySkuDetailsAsync();
        } else {
            Log.e(TAG, "Billing was not inited");
            nativeSkuDetailsCallback(ReturnCodes.NOT_INITED, new String[0]);
        }
    }

    public void startPurchaseAsync(String SKU) {
        // The availability check is repeated inside launchBillingFlow, so either path reports
        // NOT_INITED.
        if (isBillingAvailable())
            launchBillingFlow(SKU);
        else {
            Log.e(TAG, "Billing was not inited");
            nativePurchaseCallback(ReturnCodes.NOT_INITED);
        }
    }

    /**
     * Implemented in native code. These calls carry the results of the asynchronous billing
     * requests back to it.
     */
    private static native void nativeSkuDetailsCallback(int responseCode, String[] SKUs);
    private static native void nativePurchaseCallback(int responseCode);

    public String getLibraryName() {
        try {
            ComponentName componentName = getComponentName();
            ActivityInfo aInfo = getPackageManager().getActivityInfo(componentName,
                PackageManager.GET_META_DATA);
            // Returns null if the meta-data bundle exists but lacks the key. Any exception,
            // including one from a missing bundle, is printed and gives "".
            return aInfo.metaData.getString("android.app.lib_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public void playHapticPatternAsync(VibrationEffect patternEffect) {
        // offer returns immediately and drops the effect when 16 effects are already queued.
        queuedVibrationEffects.offer(patternEffect);
    }

    // Safe area
    public float getSafeAreaVert() {
        return verCutoutPercent;
    }

    public float getSafeAreaHor() {
        return horCutoutPercent;
    }

    public float getSafeArea() {
        return safeAreaPercent;
    }

    public boolean isDownloadedFromGooglePlay() {
        // The installer package name must exactly match one of these two entries.
        final List<String> validInstallers =
            new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        final String installer = getApplicationContext().getPackageManager()
            .getInstallerPackageName(getApplicationContext().getPackageName());

        // A null installer name counts as not matching.
        return installer != null && validInstallers.contains(installer);
    }

    public void restartApp() {
        Context ctx = getApplicationContext();
        PackageManager pm = ctx.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(ctx.getPackageName());
        // The new launch is requested before System.exit ends the process. Ending the process also
        // discards static state such as activity, layout and the shared handler.
        finishAffinity();
        startActivity(intent);
        System.exit(0);
    }
}
