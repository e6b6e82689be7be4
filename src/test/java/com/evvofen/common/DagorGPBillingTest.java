package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import billing.StoreClient;
import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorGPBillingTest {
    private static final String SKUS = "{\"gold_pack\":{\"google_id\":\"gold_pack\",\"sku_type\":\"cons\"},"
        + "\"vip_sub\":{\"google_id\":\"vip_sub\",\"sku_type\":\"subs\"},\"vip_plus\":{\"google_id\":\"vip_plus\",\"sku_type\":\"subs\"}}";
    private ActivityController<DagorCommonActivity> controller;

    @Before
    public void setUp() {
        NativeEngine.calls.clear();
        StoreClient.owned.clear();
        DagorGPBilling.instance = null;
    }

    @After
    public void tearDown() {
        StoreClient.owned.clear();
    }

    /**
     * Starts the activity; billing connects as the activity hands on its create (made here while
     * DagorCommonActivity.onCreate does not call it yet).
     */
    private DagorGPBilling start() {
        controller = Robolectric.buildActivity(DagorCommonActivity.class).setup();
        DagorGPBilling billing = DagorGPBilling.getInstance(controller.get());
        if (billing.billingClient == null)
            billing.create();
        ShadowLooper.idleMainLooper();
        return billing;
    }

    /** Runs the main looper until a call of the native method has come; returns it. */
    private static String await(String method) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            synchronized (NativeEngine.calls) {
                for (String call : NativeEngine.calls) {
                    if (call.startsWith("DagorGPBilling." + method + "(")) {
                        NativeEngine.calls.remove(call);
                        return call;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError(method + " never came: " + NativeEngine.calls);
    }

    private static JsonArray jsonOf(String call) {
        return JsonParser.parseString(call.substring(call.indexOf(", ") + 2, call.lastIndexOf(']') + 1))
            .getAsJsonArray();
    }

    /** The tests' way to set the stand-in service paid: the account owns this purchase. */
    private static String own(String type, String productId, String token, boolean acknowledged) {
        String json = "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token
            + "\",\"purchaseState\":1,\"acknowledged\":" + acknowledged + "}";
        StoreClient.owned.computeIfAbsent(type, t -> new ArrayList<>()).add(new Purchase(json, "sig-" + token));
        return json;
    }

    @Test
    public void sendsDetailsAndPurchaseEndsUnpaid() throws Exception {
        start();
        DagorGPBilling.initAndRequestData(SKUS);
        String call = await("nativeSkuDetailsCallback");
        assertTrue(call, call.startsWith("DagorGPBilling.nativeSkuDetailsCallback(0, "));
        Map<String, JsonObject> details = new HashMap<>();
        for (JsonElement item : jsonOf(call))
            details.put(item.getAsJsonObject().get("productId").getAsString(), item.getAsJsonObject());

        JsonObject gold = details.get("gold_pack");
        assertEquals("inapp", gold.get("type").getAsString());
        assertEquals(gold.get("formattedPrice").getAsString(), DagorGPBilling.getItemPrice("gold_pack"));
        assertEquals(gold.get("priceAmountMicros").getAsLong() / 1e6, DagorGPBilling.getItemDigitPrice("gold_pack"), 1e-4);
        assertEquals("USD", DagorGPBilling.getItemCurrency("gold_pack"));
        assertEquals("gold_pack", DagorGPBilling.getItemName("gold_pack"));
        assertEquals("", DagorGPBilling.getItemName("unknown"));
        assertFalse(DagorGPBilling.isItemExist("unknown"));

        JsonObject vip = details.get("vip_sub");
        JsonObject offer = vip.getAsJsonArray("subscriptionOfferDetails").get(0).getAsJsonObject();
        JsonObject phase = offer.getAsJsonArray("pricingPhases").get(0).getAsJsonObject();
        assertEquals("P1M", phase.get("billingPeriod").getAsString());
        assertEquals(phase.get("formattedPrice"), vip.get("formattedPrice"));
        assertEquals(offer.get("offerIdToken"), vip.get("offerIdToken"));

        DagorGPBilling.startPurchaseAsync("vip_sub:" + offer.get("basePlanId").getAsString());
        assertEquals("DagorGPBilling.nativePurchaseCallback(1, {}, )", await("nativePurchaseCallback"));

        DagorGPBilling.manageSubscription("vip_sub");
        assertEquals("https://play.google.com/store/account/subscriptions?sku=vip_sub&package=com.ixmeto.wtm",
            shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void unpaidAccountHasNothingToConfirmRestoreOrUpgrade() throws Exception {
        start();
        DagorGPBilling.initAndRequestData(SKUS);
        await("nativeSkuDetailsCallback");

        DagorGPBilling.startPurchaseAsync("unknown");
        assertEquals("DagorGPBilling.nativePurchaseCallback(4, {}, )", await("nativePurchaseCallback"));
        DagorGPBilling.upgradeSubscription("vip_sub", "vip_plus:base", 1);
        assertEquals("DagorGPBilling.nativePurchaseCallback(4, {}, )", await("nativePurchaseCallback"));
        DagorGPBilling.confirmPurchase("{\"productId\":\"gold_pack\"}");
        assertEquals("DagorGPBilling.nativeConfirmPurchaseCallback(5, {})", await("nativeConfirmPurchaseCallback"));
        DagorGPBilling.confirmPurchase("{\"productId\":\"gold_pack\",\"purchaseToken\":\"t1\"}");
        assertEquals("DagorGPBilling.nativeConfirmPurchaseCallback(8, {})", await("nativeConfirmPurchaseCallback"));
        DagorGPBilling.checkPurchases();
        assertEquals("DagorGPBilling.nativeRestorePurchasesCallback(0, [])", await("nativeRestorePurchasesCallback"));
        DagorGPBilling.getPurchaseHistory();
        assertEquals("DagorGPBilling.nativeHistoryPurchaseCallback(0, [], )", await("nativeHistoryPurchaseCallback"));
    }

    @Test
    public void answersNotConnectedUntilReconnected() throws Exception {
        DagorGPBilling.initAndRequestData("{}");
        assertEquals(List.of("DagorGPBilling.nativeSkuDetailsCallback(-10, [])",
            "DagorGPBilling.nativeSkuDetailsCallback(-12, [])"), NativeEngine.calls);

        DagorGPBilling billing = start();
        NativeEngine.calls.clear();
        billing.onBillingServiceDisconnected();
        DagorGPBilling.startPurchaseAsync("gold_pack");
        DagorGPBilling.confirmPurchase("{}");
        DagorGPBilling.getPurchaseHistory();
        assertEquals(List.of("DagorGPBilling.nativePurchaseCallback(-12, {}, )",
            "DagorGPBilling.nativeConfirmPurchaseCallback(-12, {})",
            "DagorGPBilling.nativeHistoryPurchaseCallback(-12, [], )"), NativeEngine.calls);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DagorGPBilling.checkPurchases();
        assertEquals("DagorGPBilling.nativeRestorePurchasesCallback(0, [])", await("nativeRestorePurchasesCallback"));

        billing.destroy();
        DagorGPBilling.checkPurchases();
        assertEquals("DagorGPBilling.nativeRestorePurchasesCallback(-12, [])", await("nativeRestorePurchasesCallback"));
    }

    @Test
    public void paidPurchasesAreRestoredListedUpgradedAndConfirmed() throws Exception {
        String gold = own("inapp", "gold_pack", "t1", false);
        String vip = own("subs", "vip_sub", "t2", false);
        own("subs", "old_sub", "t3", true);
        DagorGPBilling billing = start();
        DagorGPBilling.initAndRequestData(SKUS);
        await("nativeSkuDetailsCallback");

        DagorGPBilling.checkPurchases();
        JsonArray restored = jsonOf(await("nativeRestorePurchasesCallback"));
        assertEquals(2, restored.size());
        JsonObject first = restored.get(0).getAsJsonObject();
        assertEquals(0, first.get("status").getAsInt());
        assertEquals(gold, first.get("value").getAsString());
        assertEquals("sig-t1", first.get("signature").getAsString());

        DagorGPBilling.getPurchaseHistory();
        JsonArray history = jsonOf(await("nativeHistoryPurchaseCallback"));
        assertEquals(1, history.size());
        assertEquals("t3", history.get(0).getAsJsonObject().get("purchaseToken").getAsString());
        assertTrue(DagorGPBilling.isItemPurchased("old_sub"));
        assertFalse(DagorGPBilling.isItemPurchased("vip_sub"));

        DagorGPBilling.upgradeSubscription("old_sub", "vip_plus:base", 7);
        assertEquals("DagorGPBilling.nativePurchaseCallback(1, {}, )", await("nativePurchaseCallback"));

        // A consumed purchase is gone from the account; an acknowledged one stays.
        for (String json : new String[] {gold, gold, vip, vip})
            DagorGPBilling.confirmPurchase(json);
        assertEquals("DagorGPBilling.nativeConfirmPurchaseCallback(0, " + gold + ")", await("nativeConfirmPurchaseCallback"));
        assertEquals("DagorGPBilling.nativeConfirmPurchaseCallback(8, {})", await("nativeConfirmPurchaseCallback"));
        assertEquals("DagorGPBilling.nativeConfirmPurchaseCallback(0, " + vip + ")", await("nativeConfirmPurchaseCallback"));
        assertEquals("DagorGPBilling.nativeConfirmPurchaseCallback(0, " + vip + ")", await("nativeConfirmPurchaseCallback"));

        billing.onPurchasesUpdated(new BillingResult(0, ""), List.of(new Purchase(gold, "sig-t1")));
        assertEquals("DagorGPBilling.nativePurchaseCallback(0, " + gold + ", sig-t1)", await("nativePurchaseCallback"));
    }
}
