/*
 * Connects a native game layer to an in-app billing store client. Product definitions arrive as
 * JSON through initAndRequestData and are queried for store details. Purchases, restores, history,
 * confirmations and those details are reported back through the static native callbacks. One
 * instance is created by getInstance(Activity) and started with create. It owns the client
 * connection, reconnects with doubling delays after failures, and refreshes its purchase cache
 * after setup, resume, purchases and confirmations. Two semaphores serialize work: purchaseLock
 * spans one two-step purchase query (one-time, then subscription) until its last callback, and
 * skuQueryLock spans one product-details load until its result is sent.
 */
package com.evvofen.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.reflect.TypeToken;

import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.BaseCallbackListener;
import billing.BillingListener;
import billing.ConsumeListener;
import billing.ConsumeRequest;
import billing.MessageDisplayParams;
import billing.MessageResult;
import billing.MessageResultListener;
import billing.PendingPurchasesOptions;
import billing.ProductQuery;
import billing.ProductsResponseListener;
import billing.PurchaseFlowParams;
import billing.PurchasesQuery;
import billing.PurchasesQueryListener;
import billing.StoreClient;
import billing.StoreProduct;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonElement;

public class DagorGPBilling implements BillingListener, BaseCallbackListener
{
  /**
   * Set only by getInstance(Activity); volatile so the unlocked null check in getInstance sees a
   * fully published instance.
   */
  public static volatile DagorGPBilling instance;
  /**
   * Results leave Java only through these five native callbacks; the int is 0 on success or else
   * an error code, and the strings carry JSON built in this class.
   */
  private static native void nativeRestorePurchasesCallback(int result, String json);
  private static native void nativeHistoryPurchaseCallback(int result, String json, String params);
  private static native void nativeConfirmPurchaseCallback(int result, String json);
  private static native void nativeSkuDetailsCallback(int result, String json);
  private static native void nativePurchaseCallback(int result, String json, String signature);

  /**
   * Reconnect attempts are posted onto the main looper through this handler.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Doubled on each scheduled reconnect up to 900000 ms; only scheduleReconnect changes it, so it
   * keeps its last value across reconnect cycles.
   */
  public long retryDelayMs = 1000;

  public Activity activity;
  public Application application;
  public StoreClient billingClient;

  /**
   * Set by initAndRequestData right after loadSkuDetails starts, not when details arrive;
   * showInAppMessages does nothing until it is true.
   */
  public boolean skuDetailsLoaded = false;
  /**
   * Held from loadSkuDetails until sendSkuDetailsResult finishes, so a second load waits until the
   * previous result has been sent.
   */
  public Semaphore skuQueryLock = new Semaphore(1);
  /**
   * Held from queryPurchases until PurchaseListCallback finishes, so only one store refresh runs
   * at a time; a caller served from the cache releases it at once.
   */
  public Semaphore purchaseLock = new Semaphore(1);
  /**
   * True only after a setup result of 0; isClientReady needs it as well as the client's own ready
   * state.
   */
  public boolean billingConnected = false;
  public int retryCount = 0;

  public class ProductInfo
  {
    /**
     * Filled by Gson from each product's JSON object; google_id is sent as the store product id,
     * and sku_type "subs" selects a subscription query while any other value is queried as
     * "inapp".
     */
    String google_id;
    String sku_type;
  }

  public interface PurchasesCallback
  {
    /**
     * Receives the two cached lists in the order subsPurchases, then inappPurchases; see
     * PurchaseListCallback for what each actually holds.
     */
    void onResult(List<Purchase> subsPurchases, List<Purchase> inappPurchases);
  }

  /**
   * Keyed by the keys of the JSON passed to initAndRequestData; entries accumulate across calls
   * because only putAll writes to the map.
   */
  public Map<String, ProductInfo> products = new HashMap<>();
  /**
   * Filled by PurchaseListCallback with acknowledged purchases in state 1, whatever their product
   * type.
   */
  public List<Purchase> inappPurchases = new ArrayList<Purchase>();
  /**
   * Filled with unacknowledged purchases in state 1 and every purchase in state 2, from both
   * product types.
   */
  public List<Purchase> subsPurchases = new ArrayList<Purchase>();
  /**
   * True after setup or disconnect; queryPurchases then goes to the store even when a callback is
   * given.
   */
  public boolean purchaseCacheStale = true;
  /**
   * Store details keyed by store product id; cleared at the start of each loadSkuDetails and
   * refilled by processSkuResponse.
   */
  public Map<String, StoreProduct> skuDetailsById = new HashMap<>();

  public DagorGPBilling(Activity inActivity)
  {
    // The application builds the client; the activity is needed later for purchase flows,
    // UI-thread work and starting the subscription page.
    application = inActivity.getApplication();
    activity = inActivity;
  }

  // --- Billing client setup ---

  public void create()
  {
    // This object is both the purchase listener and the connection listener, and pending purchases
    // are enabled for one-time products. create must run before destroy, retryConnect or any
    // query, since those dereference billingClient.
    billingClient = StoreClient.newBuilder(application)
      .setListener(this)
      .enablePendingPurchases(PendingPurchasesOptions.newBuilder().enableOneTimeProducts().build())
      .build();
    retryCount = 0;

    if (!billingClient.isReady())
    {
      billingClient.startConnection(this);
    }
  }

  public void destroy()
  {
    // The flag is cleared even when the client was not ready, so isClientReady stays false until a
    // new successful setup.
    if (billingClient.isReady())
    {
      billingClient.endConnection();
    }
    billingConnected = false;
    retryCount = 0;
  }

  @Override
  public void onBillingServiceDisconnected()
  {
    DagorLogger.log("Billing was disconnected");
    billingConnected = false;
    // Marking the cache stale makes the first query after reconnecting reload from the store
    // instead of serving old lists.
    purchaseCacheStale = true;
    scheduleReconnect();
  }

  public final void retryConnect()
  {
    billingClient.startConnection(this);
  }

  public static DagorGPBilling getInstance()
  {
    // Never creates the instance: with a null activity it only returns the existing one, or null
    // before getInstance(Activity) has run.
    return getInstance(null);
  }

  public static DagorGPBilling getInstance(Activity inActivity)
  {
    if (instance == null)
    {
      synchronized (DagorGPBilling.class)
      {
        // Checked again under the class lock so two threads cannot both create an instance; a null
        // activity leaves it unset.
        if (instance == null && inActivity != null)
        {
          instance = new DagorGPBilling(inActivity);
        }
      }
    }
    return instance;
  }

  @Override
  public void onBillingSetupFinished(BillingResult billingResult)
  {
    // Any setup result invalidates the cache. Code 0 marks the connection usable, resets retries
    // and refreshes purchases on a new thread; code 3 is only logged, and any other failure
    // schedules a reconnect.
    purchaseCacheStale = true;
    int responseCode = billingResult.getResponseCode();
    String responseMessage = billingResult.getDebugMessage();
    if (responseCode == 0)
    {
      billingConnected = true;
      retryCount = 0;
      queryPurchasesInBackground(null);
    }
    else
    {
      DagorLogger.log("Billing was not started: " + responseCode + " " + responseMessage);
      if (responseCode != 3)
        scheduleReconnect();
    }
  }

  public final void scheduleReconnect()
  {
    // Allows four attempts per cycle: calls with retryCount 0 to 3 post one, the next returns.
    // Starting from 1000 ms the delays are 1000, 2000, 4000 and 8000 ms, leaving retryDelayMs at
    // 16000.
    if (retryCount > 3)
      return;
    retryCount++;
    mainHandler.postDelayed(() -> retryConnect(), retryDelayMs);
    retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000);
  }

  public final void queryPurchases(PurchasesCallback callback)
  {
    try
    {
      // Blocks the caller until an earlier refresh releases the lock; queryPurchasesInBackground
      // runs this on a fresh thread. An interrupt is ignored and the method carries on without the
      // permit.
      purchaseLock.acquire();
    }
    catch (InterruptedException e)
    {
    }

    // A null callback always forces a store query; a non-null one gets the cached lists unless
    // they are stale. On the query path the lock stays held and is released by
    // PurchaseListCallback.
    if (purchaseCacheStale || callback == null)
    {
      List<Purchase> inappP = new ArrayList<Purchase>();
      billingClient.queryPurchasesAsync(PurchasesQuery.newBuilder().setProductType("inapp").build(),
          new PurchaseQueryCallback(this, inappP, callback));
    }
    else
    {
      // The lock is released before the callback runs, so a callback that starts another query
      // does not block on this one.
      purchaseLock.release();
      callback.onResult(subsPurchases, inappPurchases);
    }
  }

  /**
   * Each call starts its own thread; all of them wait on purchaseLock, so concurrent calls run
   * their refreshes one after another.
   */
  public final void queryPurchasesInBackground(PurchasesCallback callback)
  {
    (new Thread(() -> queryPurchases(callback))).start();
  }

  // --- Accessors used by the callbacks ---

  public static Activity getActivity(DagorGPBilling billing)
  {
    // These static accessors give the static nested callback classes and the anonymous listeners
    // access to instance state through an explicit DagorGPBilling reference.
    return billing.activity;
  }

  public static StoreClient getBillingClient(DagorGPBilling billing)
  {
    return billing.billingClient;
  }

  public static void startPurchaseQuery(DagorGPBilling billing, PurchasesCallback callback)
  {
    billing.queryPurchasesInBackground(callback);
  }

  public static List<Purchase> getInappPurchases(DagorGPBilling billing)
  {
    return billing.inappPurchases;
  }

  public static List<Purchase> getSubsPurchases(DagorGPBilling billing)
  {
    return billing.subsPurchases;
  }

  public static boolean setPurchaseCacheStale(DagorGPBilling billing, boolean stale)
  {
    billing.purchaseCacheStale = stale;
    return stale;
  }

  public static Semaphore getPurchaseLock(DagorGPBilling billing)
  {
    return billing.purchaseLock;
  }

  // --- Purchase query callbacks ---

  private static class PurchaseQueryCallback implements PurchasesQueryListener
  {
    /**
     * First step of a refresh: it collects one-time purchases into the shared list, then starts
     * the subscription query whose PurchaseListCallback finishes the refresh.
     */
    private final DagorGPBilling billing;
    private final PurchasesCallback callback;
    /**
     * Raw list shared with PurchaseListCallback; it gathers the results of both queries before
     * they are classified.
     */
    private final List purchases;

    PurchaseQueryCallback(DagorGPBilling billing, List purchases, PurchasesCallback callback)
    {
      this.billing = billing;
      this.purchases = purchases;
      this.callback = callback;
    }

    @Override
    public void onPurchasesResult(@NonNull BillingResult queryInappResult,
        @NonNull List<Purchase> inappPurchaseList)
    {
      // A failed one-time query adds nothing but does not stop the chain, so the subscription
      // query still runs and releases the lock.
      if (queryInappResult.getResponseCode() == 0 && inappPurchaseList != null)
      {
        purchases.addAll(inappPurchaseList);
      }
      DagorGPBilling.getBillingClient(billing).queryPurchasesAsync(
          PurchasesQuery.newBuilder().setProductType("subs").build(),
          new PurchaseListCallback(this));
    }
  }

  /**
   * Second step: it merges subscription purchases, rebuilds both cached lists, marks the cache
   * fresh, releases purchaseLock and then calls the waiting callback.
   */
  private static class PurchaseListCallback implements PurchasesQueryListener
  {
    private final PurchaseQueryCallback queryCallback;

    PurchaseListCallback(PurchaseQueryCallback queryCallback)
    {
      this.queryCallback = queryCallback;
    }

    @Override
    public void onPurchasesResult(@NonNull BillingResult result,
        @NonNull List<Purchase> purchases)
    {
      try
      {
        if (result.getResponseCode() == 0 && purchases != null)
        {
          queryCallback.purchases.addAll(purchases);
        }

        // Both lists are rebuilt from the merged results, so a purchase the store no longer
        // returns drops out of the cache.
        DagorGPBilling.getInappPurchases(queryCallback.billing).clear();
        DagorGPBilling.getSubsPurchases(queryCallback.billing).clear();

        // Sorted by state and acknowledgement, not by product type. For example, an acknowledged
        // purchase in state 1 goes to inappPurchases, while an unacknowledged one in state 1 and
        // one in state 2 go to subsPurchases. A purchase in any other state is dropped.
        for (Purchase purchase : (List<Purchase>) queryCallback.purchases)
        {
          if (purchase.getPurchaseState() == 1)
          {
            if (purchase.isAcknowledged())
              DagorGPBilling.getInappPurchases(queryCallback.billing).add(purchase);
            else
              DagorGPBilling.getSubsPurchases(queryCallback.billing).add(purchase);
          }
          else if (purchase.getPurchaseState() == 2)
          {
            DagorGPBilling.getSubsPurchases(queryCallback.billing).add(purchase);
          }
        }
        // The cache is marked fresh even when either query failed, so later callback-bearing
        // queries get these lists until something marks them stale.
        DagorGPBilling.setPurchaseCacheStale(queryCallback.billing, false);
      }
      finally
      {
        // Released in finally so an exception during classification cannot keep every later
        // refresh blocked.
        DagorGPBilling.getPurchaseLock(queryCallback.billing).release();
      }
      // The callback gets the live cached lists, not copies, and runs on the thread that delivered
      // this result, after the lock is released.
      if (queryCallback.callback != null)
      {
        queryCallback.callback.onResult(DagorGPBilling.getSubsPurchases(queryCallback.billing),
            DagorGPBilling.getInappPurchases(queryCallback.billing));
      }
    }
  }

  // --- Purchase lifecycle ---

  public void pause()
  {
    // empty
  }

  /**
   * Acts only while billing is available. It then tries in-app messages, which also need
   * skuDetailsLoaded, and refreshes purchases in the background.
   */
  public void resume()
  {
    if (isBillingAvailable())
    {
      showInAppMessages();
      queryPurchasesInBackground(null);
    }
  }

  // --- SKU details ---

  public static void parseSkuEntry(Gson json, Map skuDetails, Map.Entry e)
  {
    // Maps one entry such as "k": {"google_id":"g","sku_type":"subs"} to a ProductInfo under key
    // k; a null Gson result skips the entry.
    ProductInfo product = json.fromJson((JsonElement) e.getValue(), ProductInfo.class);
    if (product != null)
      skuDetails.put((String) e.getKey(), product);
  }

  /**
   * Queries one-time products first, then subscriptions, and reports once through
   * sendSkuDetailsResult. The lock taken here is normally released only by that asynchronous
   * report, or in the catch if starting the query throws.
   */
  public final void loadSkuDetails()
  {
    try
    {
      skuQueryLock.acquire();
      // Clearing here means a report lists only the details fetched by this load.
      skuDetailsById.clear();

      if (!products.isEmpty())
      {
        ArrayList<ProductQuery.Item> productList = new ArrayList<>();
        ArrayList<ProductQuery.Item> subsList = new ArrayList<>();

        for (ProductInfo product : products.values())
        {
          // Only the exact string "subs" goes to the subscription query; any other or null
          // sku_type is queried as "inapp".
          if ("subs".equals(product.sku_type))
          {
            subsList.add(ProductQuery.Item.newBuilder()
                .setProductId(product.google_id)
                .setProductType("subs")
                .build());
          }
          else
          {
            productList.add(ProductQuery.Item.newBuilder()
                .setProductId(product.google_id)
                .setProductType("inapp")
                .build());
          }
        }

        ProductQuery queryProductDetailsParams = ProductQuery.newBuilder()
            .setProductList(productList)
            .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductsResponseListener()
        {
          @Override
          public void onProductsResponse(@NonNull BillingResult billingResult,
              @NonNull List<StoreProduct> productDetailsList)
          {
            int result = handleSkuResult(DagorGPBilling.this, billingResult, productDetailsList);
            // A failed one-time query is reported at once with its code, and the subscription
            // query is skipped.
            if (result != 0)
            {
              sendSkuDetailsError(DagorGPBilling.this, result);
              return;
            }

            // With no subscription products the one-time details alone are reported, with code 0.
            if (subsList.isEmpty())
            {
              sendSkuDetailsError(DagorGPBilling.this, 0);
              return;
            }

            ProductQuery subsParams = ProductQuery.newBuilder()
                .setProductList(subsList)
                .build();
            DagorGPBilling.getBillingClient(DagorGPBilling.this).queryProductDetailsAsync(subsParams,
                new ProductsResponseListener()
            {
              @Override
              public void onProductsResponse(@NonNull BillingResult subsBillingResult,
                  @NonNull List<StoreProduct> subsProductDetailsList)
              {
                // The subscription code decides the final report; the one-time details already
                // stored stay in the map and are sent when that code is 0.
                int subsResult = handleSkuResult(DagorGPBilling.this, subsBillingResult, subsProductDetailsList);
                sendSkuDetailsError(DagorGPBilling.this, subsResult);
              }
            });
          }
        });
      }
      else
      {
        // With no products the map is empty after the clear, so sendSkuDetailsResult turns this 0
        // into -10 and releases the lock.
        sendSkuDetailsResult(0);
      }
    }
    catch (Exception e)
    {
      skuQueryLock.release();
    }
  }

  public static int handleSkuResult(DagorGPBilling instance,
      @NonNull BillingResult billingResult,
      @NonNull List<StoreProduct> productDetailsList)
  {
    // The static wrappers let the anonymous listeners reach instance methods through an explicit
    // reference.
    return instance.processSkuResponse(billingResult, productDetailsList);
  }

  public static void sendSkuDetailsError(DagorGPBilling instance, int result)
  {
    // Forwards any code, including 0 on success, despite its name.
    instance.sendSkuDetailsResult(result);
  }

  /**
   * Stores each returned product by product id, with a later duplicate id replacing the earlier
   * entry, and returns the store code unchanged. An exception while reading the result returns 5.
   */
  public final int processSkuResponse(@NonNull BillingResult billingResult,
      @NonNull List<StoreProduct> productDetailsList)
  {
    try
    {
      int responseCode = billingResult.getResponseCode();
      String details = billingResult.getDebugMessage();
      if (responseCode == 0)
      {
        if (productDetailsList == null)
          DagorLogger.log("Billing: No SKUs found");
        else
        {
          DagorLogger.log("Billing: found SKUs " + productDetailsList.size());
          for (StoreProduct productDetails : productDetailsList)
            skuDetailsById.put(productDetails.getProductId(), productDetails);
        }
      }
      else
      {
        DagorLogger.log("Billing Response: " + responseCode + " " + details);
      }
      return responseCode;
    }
    catch (Exception e)
    {
      return 5;
    }
  }

  public final void addProducts(Map<String, ProductInfo> newMarketSkuDetails)
  {
    // putAll overwrites keys that are already present and keeps every other entry.
    this.products.putAll(newMarketSkuDetails);
  }

  public final void sendSkuDetailsResult(int result)
  {
    try
    {
      // There are three outcomes: a non-zero result is passed on with an empty array, a zero
      // result with no stored details becomes -10, and otherwise the stored details are
      // serialized.
      if (result != 0)
      {
        nativeSkuDetailsCallback(result, "[]");
        return;
      }
      if (skuDetailsById.isEmpty())
      {
        nativeSkuDetailsCallback(-10, "[]");
        return;
      }

      JsonArray skuList = new JsonArray();
      Gson json = new Gson();

      // Each element carries productId, type, name, description and title; the price fields that
      // follow depend on the product type.
      for (Iterator<java.util.Map.Entry<String, StoreProduct>> it = skuDetailsById.entrySet()
          .iterator(); it.hasNext();)
      {
        Map.Entry<String, StoreProduct> e = it.next();

        JsonObject skuDetail = new JsonObject();
        StoreProduct product = e.getValue();
        skuDetail.addProperty("productId", product.getProductId());
        skuDetail.addProperty("type", product.getProductType());
        skuDetail.addProperty("name", product.getName());
        skuDetail.addProperty("description", product.getDescription());
        skuDetail.addProperty("title", product.getTitle());

        // For subscriptions, the first offer also fills top-level basePlanId, offerId,
        // offerIdToken and price fields, alongside the full list in subscriptionOfferDetails.
        if (e.getValue().getProductType().equals("subs"))
        {
          JsonArray subsDetails = new JsonArray();
          List<StoreProduct.SubscriptionOffer> subsOffers = product.getSubscriptionOffers();
          boolean isFirst = true;
          for (StoreProduct.SubscriptionOffer offer : subsOffers)
          {
            JsonObject subsDetail = new JsonObject();
            subsDetail.addProperty("basePlanId", offer.getBasePlanId());
            subsDetail.addProperty("offerId", offer.getOfferId());
            subsDetail.addProperty("offerIdToken", offer.getOfferToken());
            if (isFirst)
            {
              skuDetail.addProperty("basePlanId", offer.getBasePlanId());
              skuDetail.addProperty("offerId", offer.getOfferId());
              skuDetail.addProperty("offerIdToken", offer.getOfferToken());
            }
            subsDetails.add(subsDetail);

            JsonArray phases = new JsonArray();
            List<StoreProduct.PricePhase> pricingPhases = offer.getPricingPhases()
                .getPhaseList();

            for (StoreProduct.PricePhase phase : pricingPhases)
            {
              JsonObject phaseObj = new JsonObject();
              phaseObj.addProperty("formattedPrice", phase.getFormattedPrice());
              phaseObj.addProperty("billingPeriod", phase.getBillingPeriod());
              phaseObj.addProperty("priceAmountMicros", phase.getPriceAmountMicros());
              phaseObj.addProperty("priceCurrencyCode", phase.getPriceCurrencyCode());
              phaseObj.addProperty("billingCycleCount", phase.getBillingCycleCount());
              phaseObj.addProperty("recurrenceMode", phase.getRecurrenceMode());
              phases.add(phaseObj);

              // Every phase of the first offer rewrites the top-level price fields, so the last
              // phase wins. With a trial phase followed by a recurring phase, the top-level
              // formattedPrice is the recurring one.
              if (isFirst)
              {
                skuDetail.addProperty("formattedPrice", phase.getFormattedPrice());
                skuDetail.addProperty("billingPeriod", phase.getBillingPeriod());
                skuDetail.addProperty("priceAmountMicros", phase.getPriceAmountMicros());
                skuDetail.addProperty("priceCurrencyCode", phase.getPriceCurrencyCode());
                skuDetail.addProperty("billingCycleCount", phase.getBillingCycleCount());
                skuDetail.addProperty("recurrenceMode", phase.getRecurrenceMode());
              }
            }
            subsDetail.add("pricingPhases", phases);
            // Cleared after the first offer, so later offers appear only inside
            // subscriptionOfferDetails.
            isFirst = false;
          }
          skuDetail.add("subscriptionOfferDetails", subsDetails);
        }
        else
        {
          // One-time products get a single price from their one-time offer and no billingPeriod,
          // billingCycleCount or recurrenceMode.
          skuDetail.addProperty("formattedPrice", e.getValue().getOneTimeOffer()
              .getFormattedPrice());
          skuDetail.addProperty("priceAmountMicros", e.getValue().getOneTimeOffer()
              .getPriceAmountMicros());
          skuDetail.addProperty("priceCurrencyCode", e.getValue().getOneTimeOffer()
              .getPriceCurrencyCode());
        }
        skuList.add(skuDetail);
      }
      nativeSkuDetailsCallback(0, json.toJson(skuList));
    }
    catch (Exception e)
    {
    }
    finally
    {
      // Released on every path. When serialization throws, no native callback is made for this
      // load.
      skuQueryLock.release();
    }
  }

  // --- In-app messages ---

  public final void showInAppMessages()
  {
    // Needs an available client and an earlier initAndRequestData. The display call runs on the
    // stored activity's UI thread and requests category 2 only.
    if (!isBillingAvailable() || !skuDetailsLoaded)
      return;

    if (activity != null)
    {
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          MessageDisplayParams params =
              MessageDisplayParams.newBuilder()
                  .addCategory(2)
                  .build();

          DagorGPBilling.getBillingClient(DagorGPBilling.this).displayInAppMessages(
              DagorGPBilling.getActivity(DagorGPBilling.this),
              params,
              new MessageResultListener()
              {
                @Override
                public void onMessageResult(MessageResult result)
                {
                  // Code 1 is logged as a shown message; every other code is logged as no
                  // messages.
                  if (result.getResponseCode() == 1)
                    DagorLogger.log("Billing: message shown: " + result.getDetail());
                  else
                    DagorLogger.log("Billing: no messages");
                }
              });
        }
      });
    }
  }

  // --- Purchase flow ---

  public final StoreProduct getSkuDetails(String id)
  {
    // Takes a bare store product id without a ":" suffix; returns null until details for it have
    // loaded.
    return skuDetailsById.get(id);
  }

  public final boolean isClientReady()
  {
    return (billingClient != null && billingClient.isReady()) && billingConnected;
  }

  public static boolean isBillingAvailable()
  {
    // Returns false before the instance exists, so the static queries can run before setup without
    // dereferencing null.
    return (getInstance() != null) ? getInstance().isClientReady() : false;
  }

  public static boolean isItemExist(String id)
  {
    return isBillingAvailable() && getInstance().getSkuDetails(id) != null;
  }

  public static boolean isItemPurchased(String id)
  {
    // findPurchaseToken searches only inappPurchases, so only acknowledged purchases in state 1
    // count as purchased.
    return isBillingAvailable() && getInstance().findPurchaseToken(id) != null;
  }

  public static String getItemCurrency(String id)
  {
    if (isBillingAvailable())
    {
      StoreProduct skuDetails = getInstance().getSkuDetails(id);
      // These getters read the one-time offer; an unknown id or unavailable billing gives "" here
      // and 0.0f in getItemDigitPrice.
      return (skuDetails == null) ? "" : skuDetails.getOneTimeOffer()
          .getPriceCurrencyCode();
    }
    return "";
  }

  public static String getItemPrice(String id)
  {
    if (isBillingAvailable())
    {
      StoreProduct skuDetails = getInstance().getSkuDetails(id);
      return (skuDetails == null) ? "" : skuDetails.getOneTimeOffer()
          .getFormattedPrice();
    }
    return "";
  }

  public static float getItemDigitPrice(String id)
  {
    if (isBillingAvailable())
    {
      StoreProduct skuDetails = getInstance().getSkuDetails(id);
      // Converts micros to units: 1990000 micros becomes 1.99f.
      return (skuDetails == null) ? 0.0f : skuDetails.getOneTimeOffer()
          .getPriceAmountMicros() / 1000000.f;
    }
    return 0.0f;
  }

  public static String getItemName(String id)
  {
    if (isBillingAvailable())
    {
      StoreProduct skuDetails = getInstance().getSkuDetails(id);
      return (skuDetails == null) ? "" : skuDetails.getTitle();
    }
    return "";
  }

  public static String getItemDescription(String id)
  {
    if (isBillingAvailable())
    {
      StoreProduct skuDetails = getInstance().getSkuDetails(id);
      return (skuDetails == null) ? "" : skuDetails.getDescription();
    }
    return "";
  }

  public static void startPurchaseAsync(String id)
  {
    if (isBillingAvailable())
    {
      getInstance().purchase(id);
    }
    else
    {
      // Code -12 is reported when billing is unavailable, matching the other entry points.
      nativePurchaseCallback(-12, "{}", "");
    }
  }

  /**
   * newSkuId may be "product:basePlan". For example, "p:monthly" looks up p and the offer token
   * whose base plan is monthly. Without a colon the first offer is used, and any part after a
   * second colon is ignored.
   */
  public static void upgradeSubscription(String currentSkuId, String newSkuId, int replacementMode)
  {
    if (!isBillingAvailable())
    {
      nativePurchaseCallback(-12, "{}", "");
      return;
    }

    String[] overrideNewTokenArray = null;
    String overridenNewSkuId = newSkuId;
    if (newSkuId.contains(":"))
    {
      overrideNewTokenArray = newSkuId.split(":");
      overridenNewSkuId = overrideNewTokenArray[0];
    }

    StoreProduct newSkuDetails = getInstance().getSkuDetails(overridenNewSkuId);
    // The current purchase is found only among acknowledged purchases in state 1; see
    // findPurchaseToken.
    String currentPurchaseToken = getInstance().findPurchaseToken(currentSkuId);
    String overrideBasePlanId = null;
    if (overrideNewTokenArray != null && overrideNewTokenArray.length > 1)
    {
      overrideBasePlanId = overrideNewTokenArray[1];
    }
    final String newOfferToken = getInstance().findOfferToken(overridenNewSkuId, overrideBasePlanId);

    // If the current token, the new details or the offer token is missing, code 4 is reported and
    // no flow starts.
    if (currentPurchaseToken == null || newSkuDetails == null || newOfferToken == null)
    {
      DagorLogger.log("Billing: SKU was not found - " + newSkuId);
      nativePurchaseCallback(4, "{}", "");
      return;
    }

    // unknown replacement modes fall back to mode 2
    switch (replacementMode)
    {
      case 5:
      case 2:
      case 6:
      case 3:
      case 1:
        break;
      default:
        replacementMode = 2;
    }

    final int finalReplacementMode = replacementMode;
    // The flow is launched on the UI thread; the effectively final copies let the lambda capture
    // the values.
    getInstance().activity.runOnUiThread(() -> launchBillingFlow(newSkuDetails, newOfferToken,
        currentPurchaseToken, finalReplacementMode));
  }

  /**
   * Builds a one-product flow with the new offer token and upgrade parameters naming the old
   * purchase token and the replacement mode; the returned result is not read here.
   */
  public static void launchBillingFlow(StoreProduct newSkuDetails,
      String newOfferToken, String currentPurchaseToken, int replacementMode)
  {
    List<PurchaseFlowParams.ProductParams> newOffer = ImmutableList
        .of(PurchaseFlowParams.ProductParams.newBuilder()
            .setProductDetails(newSkuDetails)
            .setOfferToken(newOfferToken)
            .build());

    PurchaseFlowParams.UpgradeParams updateParams = PurchaseFlowParams.UpgradeParams.newBuilder()
        .setOldPurchaseToken(currentPurchaseToken)
        .setReplacementMode(replacementMode)
        .build();

    PurchaseFlowParams productFlowParams = PurchaseFlowParams.newBuilder()
        .setProductParamsList(newOffer)
        .setUpgradeParams(updateParams)
        .build();

    getInstance().billingClient.startPurchaseFlow(getInstance().activity, productFlowParams);
  }

  /**
   * Returns the token of the first cached acknowledged purchase that lists id among its products,
   * or null; subsPurchases is not searched.
   */
  public final String findPurchaseToken(String id)
  {
    for (Purchase purchase : inappPurchases)
    {
      for (String skuId : purchase.getProducts())
      {
        if (skuId.equals(id))
          return purchase.getPurchaseToken();
      }
    }
    return null;
  }

  /**
   * Returns null for unknown or non-subscription products. With a null basePlanId the first
   * offer's token is returned; otherwise it is the token of the first offer whose base plan
   * matches.
   */
  public final String findOfferToken(String id, String basePlanId)
  {
    StoreProduct details = getSkuDetails(id);
    if (details != null && details.getProductType()
        .equals("subs"))
    {
      List<StoreProduct.SubscriptionOffer> offerDetailsList = details.getSubscriptionOffers();
      for (StoreProduct.SubscriptionOffer offerDetails : offerDetailsList)
      {
        if (basePlanId == null || basePlanId.equals(offerDetails.getBasePlanId()))
          return offerDetails.getOfferToken();
      }
    }
    return null;
  }

  /**
   * Parses id like upgradeSubscription, then reports -12 when the client is not ready or 4 when no
   * details are loaded. Otherwise it launches the flow on the UI thread.
   */
  public final void purchase(String id)
  {
    if (!isClientReady())
    {
      DagorLogger.log("Billing: Client is not ready");
      nativePurchaseCallback(-12, "{}", "");
      return;
    }

    String[] basePlanSplit = null;
    String purchaseProductId = id;

    if (id.contains(":"))
    {
      basePlanSplit = id.split(":");
      purchaseProductId = basePlanSplit[0];
    }

    StoreProduct productDetails = getSkuDetails(purchaseProductId);
    String overrideBasePlanId = basePlanSplit != null && basePlanSplit.length > 1
        ? basePlanSplit[1]
        : null;
    if (productDetails == null)
    {
      DagorLogger.log("Billing: SKU was not found - " + id);
      nativePurchaseCallback(4, "{}", "");
      return;
    }

    // Null for one-time products, so their flow is built without an offer token.
    final String offerToken = findOfferToken(purchaseProductId, overrideBasePlanId);

    activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        List<PurchaseFlowParams.ProductParams> productList = new ArrayList<PurchaseFlowParams.ProductParams>();
        PurchaseFlowParams.ProductParams.Builder paramsBuilder = PurchaseFlowParams.ProductParams
            .newBuilder()
            .setProductDetails(productDetails);
        if (offerToken != null)
        {
          paramsBuilder.setOfferToken(offerToken);
        }
        productList.add(paramsBuilder.build());

        PurchaseFlowParams billingFlowParams = PurchaseFlowParams.newBuilder()
            .setProductParamsList(productList)
            .build();

        BillingResult result = getBillingClient(DagorGPBilling.this).startPurchaseFlow(
            getActivity(DagorGPBilling.this),
            billingFlowParams);

        // Only the launch result is logged; the purchase result itself is not reported from here.
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        DagorLogger.log("Billing: Running purchase " + productDetails.getProductId() + " " + responseCode + " " + debugMessage);
      }
    });
  }

  // --- Purchase listener ---

  @Override
  public void onPurchasesUpdated(@NonNull BillingResult billingResult,
      @Nullable List<Purchase> purchases)
  {
    // A null result is reported as -13 even though the parameter is annotated non-null.
    if (billingResult == null)
    {
      nativePurchaseCallback(-13, "{}", "");
      return;
    }

    int responseCode = billingResult.getResponseCode();
    String debugMessage = billingResult.getDebugMessage();

    switch (responseCode)
    {
      case 0:
        handlePurchases(purchases);
        break;
      case 1:
        DagorLogger.log("Billing: User canceled the purchase");
        break;
      case 7:
        DagorLogger.log("Billing: The user already owns this item");
        break;
    }

    // Code 0 is reported per purchase by handlePurchases. Every other code, including the logged 1
    // and 7, is sent on with an empty JSON object.
    if (responseCode != 0)
    {
      DagorLogger.log("Billing: " + responseCode + " " + debugMessage);
      nativePurchaseCallback(responseCode, "{}", "");
    }
  }

  public final void handlePurchases(List<Purchase> purchases)
  {
    // Null purchases are reported as -13. Each purchase is sent with its original JSON and
    // signature, and the thread then sleeps 2000 ms, so three purchases block about 6 s before the
    // refresh starts.
    if (purchases == null)
    {
      nativePurchaseCallback(-13, "{}", "");
      return;
    }

    for (int i = 0; i < purchases.size(); i++)
    {
      nativePurchaseCallback(0, purchases.get(i)
          .getOriginalJson(),
          purchases.get(i)
              .getSignature());
      try
      {
        Thread.sleep(2000);
      }
      catch (Exception e)
      {
      }
    }
    queryPurchasesInBackground(null);
  }

  // --- Purchase restore ---

  public static void checkPurchases()
  {
    // A cache that is not stale is served without a store query; otherwise this waits for a full
    // refresh.
    if (isBillingAvailable())
    {
      getInstance().queryPurchasesInBackground((l1, l2) -> {
        sendRestoreResult(l1, l2);
      });
    }
    else
    {
      nativeRestorePurchasesCallback(-12, "[]");
    }
  }

  /**
   * Has no body, so callers get no native callback.
   */
  public static void checkPurchasesAndHistory()
  {
    // empty
  }

  /**
   * Only the first list is serialized, which holds unacknowledged purchases in state 1 and
   * purchases in state 2. Each becomes an object with status 0, the original JSON as value, and
   * the signature; the second list is unused.
   */
  public static void sendRestoreResult(List subsPurchases, List inappPurchase)
  {
    JsonArray purchaseList = new JsonArray();

    for (Purchase purchase : (List<Purchase>) subsPurchases)
    {
      JsonObject purchaseArgs = new JsonObject();
      purchaseArgs.addProperty("status", 0);
      purchaseArgs.addProperty("value", purchase.getOriginalJson());
      purchaseArgs.addProperty("signature", purchase.getSignature());
      purchaseList.add(purchaseArgs);
    }

    Gson json = new Gson();
    nativeRestorePurchasesCallback(0, json.toJson(purchaseList));
  }

  // --- Purchase history ---

  public static void getPurchaseHistory()
  {
    if (isBillingAvailable())
    {
      getInstance().queryPurchasesInBackground((l1, l2) -> {
        sendHistoryResult(l1, l2);
      });
    }
    else
    {
      nativeHistoryPurchaseCallback(-12, "[]", "");
    }
  }

  /**
   * Only the second list, the acknowledged purchases in state 1, is serialized, always with code 0
   * and an empty third argument.
   */
  public static void sendHistoryResult(List subsPurchases, List inappPurchases)
  {
    JsonArray params = new JsonArray();
    Gson json = new Gson();

    for (Purchase purchase : (List<Purchase>) inappPurchases)
    {
      JsonObject purchaseParams = new JsonObject();

      // get(0) needs every purchase to list at least one product; only the first product id is
      // sent.
      purchaseParams.addProperty("productId", (String) purchase.getProducts()
          .get(0));
      purchaseParams.addProperty("purchaseToken", purchase.getPurchaseToken());
      purchaseParams.addProperty("purchaseTime", purchase.getPurchaseTime());
      purchaseParams.addProperty("quantity", purchase.getQuantity());
      purchaseParams.addProperty("developerPayload", purchase.getDeveloperPayload());
      purchaseParams.addProperty("packageName", purchase.getPackageName());
      purchaseParams.addProperty("isAutoRenewing", purchase.isAutoRenewing());
      purchaseParams.addProperty("signature", purchase.getSignature());

      params.add(purchaseParams);
    }
    nativeHistoryPurchaseCallback(0, json.toJson(params), "");
  }

  // --- Manage subscriptions ---

  public static void manageSubscription(String productId)
  {
    // A non-empty productId adds the product and this app's package as query parameters; null or
    // empty opens the general subscriptions page. An existing instance with an activity is
    // required.
    String url;

    if (productId != null && !productId.isEmpty())
    {
      url = "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package="
          + getInstance().activity.getPackageName();
    }
    else
    {
      url = "https://play.google.com/store/account/subscriptions";
    }

    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    getInstance().activity.startActivity(intent);
  }

  // --- Confirm purchase (acknowledge or consume) ---

  public static void confirmPurchase(String signature)
  {
    // Code -12 is reported when billing is unavailable.
    if (isBillingAvailable())
    {
      getInstance().acknowledgeOrConsume(signature);
    }
    else
    {
      nativeConfirmPurchaseCallback(-12, "{}");
    }
  }

  /**
   * signString is a JSON object of strings: purchaseToken selects the purchase, and productId with
   * its sku_type, or an "ack" key, chooses acknowledging over consuming.
   */
  public final void acknowledgeOrConsume(String signString)
  {
    String purchaseToken = "";
    boolean isSubscription = false;
    try
    {
      if (signString != null && !signString.isEmpty())
      {
        Gson json = new Gson();
        Map<String, String> val = json.fromJson(signString, new TypeToken<Map<String, String>>()
        {
        }
            .getType());

        if (val.containsKey("purchaseToken"))
          purchaseToken = val.get("purchaseToken");

        String productId = val.get("productId");
        ProductInfo product = null;
        // Evaluates as (known product with sku_type subs or noncons) or has "ack". For example,
        // productId p stored as "noncons" is acknowledged, while an unknown p without "ack" is
        // consumed. products is keyed by the initAndRequestData keys, so only a key equal to
        // productId matches.
        if (productId != null && (product = products.get(productId)) != null
            && ("subs".equals(product.sku_type) || "noncons".equals(product.sku_type))
            || val.containsKey("ack"))
        {
          isSubscription = true;
        }
      }

      // A missing or empty token, including a null or empty signString, is reported as 5 before
      // any store call.
      if (purchaseToken.isEmpty())
      {
        nativeConfirmPurchaseCallback(5, "{}");
        return;
      }

      if (isSubscription)
      {
        AcknowledgeListener acknowledgePurchaseResponseListener = new AcknowledgeListener()
        {
          @Override
          public void onAcknowledged(@NonNull BillingResult billingResult)
          {
            // Starts a refresh with a null callback, which always queries the store, before
            // reporting; on success the caller's original string is echoed back.
            startPurchaseQuery(DagorGPBilling.this, null);
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            if (responseCode == 0)
            {
              sendConfirmResult(
                  0,
                  signString);
            }
            else
            {
              DagorLogger.log("Billing: unable to acknowledge: " + responseCode + " - " + debugMessage);
              sendConfirmResult(responseCode, "{}");
            }
          }
        };

        AcknowledgeParams acknowledgePurchaseParams = AcknowledgeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
      }
      else
      {
        ConsumeListener consumeResponseListener = new ConsumeListener()
        {
          @Override
          public void onConsumed(@NonNull BillingResult billingResult, @NonNull String purchaseTokenStr)
          {
            // Same order as acknowledging: start a refresh, then report the caller's string on
            // success or the code with "{}" on failure.
            startPurchaseQuery(DagorGPBilling.this, null);
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            if (responseCode == 0)
            {
              sendConfirmResult(
                  0,
                  signString);
            }
            else
            {
              DagorLogger.log("Billing: unable to consume: " + responseCode + " - " + debugMessage);
              sendConfirmResult(
                  responseCode,
                  "{}");
            }
          }
        };
        ConsumeRequest consumePurchaseParams = ConsumeRequest.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build();
        billingClient.consumeAsync(consumePurchaseParams, consumeResponseListener);
      }
    }
    catch (Exception e)
    {
      // Any exception, such as malformed JSON in signString, is reported as 5.
      nativeConfirmPurchaseCallback(5, "{}");
    }
  }

  public static void sendConfirmResult(int responseCode, String signStr)
  {
    nativeConfirmPurchaseCallback(responseCode, signStr);
  }

  // --- Combined SKU details + subscription/purchase query ---

  @RequiresApi(api = Build.VERSION_CODES.N)
  public static void initAndRequestData(String json_skus)
  {
    // Expects a JSON object mapping keys to product objects;
    // {"a":{"google_id":"g","sku_type":"subs"}} stores key a, which is queried as subscription g.
    // Input that is not a JSON object throws from Gson here.
    Map<String, ProductInfo> marketSkuDetails = new HashMap<>();
    Set entrySet = JsonParser
        .parseString(json_skus)
        .getAsJsonObject()
        .entrySet();

    Gson json = new Gson();
    // Iterable.forEach needs API level 24, which is why the method carries the annotation.
    entrySet.forEach(e -> parseSkuEntry(json, marketSkuDetails, (Map.Entry) e));

    // An empty map reports -10 but does not return, so a load still runs with any products added
    // by earlier calls.
    if (marketSkuDetails.size() == 0)
    {
      nativeSkuDetailsCallback(-10, "[]");
    }

    if (isBillingAvailable())
    {
      getInstance().addProducts(marketSkuDetails);
      getInstance().loadSkuDetails();
      // Set as soon as the asynchronous load has started, not when it finishes.
      getInstance().skuDetailsLoaded = true;
      getInstance().showInAppMessages();
    }
    else
    {
      // Code -12 is sent when billing is unavailable, and the parsed products are not stored.
      nativeSkuDetailsCallback(-12, "[]");
    }
  }
}
