/*
 * Drives CommonActivity's billing methods on a set-up activity and checks the callbacks recorded
 * in NativeEngine.calls. One test queries two products, reads their details and buys one known and
 * one unknown item. The other sends an empty product list and then calls the billing methods after
 * the activity is destroyed.
 */
package com.ixmeto.wtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Locale;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityBillingTest {
    @Test
    public void requestsDetailsAndEndsPurchaseUnpaid() {
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class).setup();
        CommonActivity activity = controller.get();
        // Drops whatever setup recorded, so only the billing callbacks are compared.
        NativeEngine.calls.clear();

        activity.initAndRequestData(new String[] {"gold_pack", "silver_pack"});
        // The product details callback runs on the main looper, so it appears only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("CommonActivity.nativeSkuDetailsCallback(0, [gold_pack, silver_pack])"),
            NativeEngine.calls);

        assertTrue(activity.isItemExist("gold_pack"));
        assertEquals("gold_pack", activity.getItemName("gold_pack"));
        assertEquals("USD", activity.getItemCurrency("gold_pack"));
        // The displayed price must be the numeric price formatted as US dollars with two decimals;
        // a price of 4.99 would show as $4.99.
        assertEquals(String.format(Locale.US, "$%.2f", activity.getItemDigitPrice("gold_pack")),
            activity.getItemPrice("gold_pack"));
        assertFalse(activity.isItemExist("unknown"));
        assertEquals("", activity.getItemPrice("unknown"));
        assertEquals(0.f, activity.getItemDigitPrice("unknown"), 0.f);

        NativeEngine.calls.clear();
        activity.startPurchaseAsync("gold_pack");
        // Idling finishes the known item's purchase before the unknown one. The unknown item's
        // callback is recorded without any idling.
        ShadowLooper.idleMainLooper();
        activity.startPurchaseAsync("unknown");
        assertEquals(List.of("CommonActivity.nativePurchaseCallback(1)", "CommonActivity.nativePurchaseCallback(4)"),
            NativeEngine.calls);
        controller.pause().stop().destroy();
    }

    @Test
    public void answersEmptyInputAndNotInited() {
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class).setup();
        CommonActivity activity = controller.get();
        NativeEngine.calls.clear();
        // An empty product list is answered at once with status -10 and no products.
        activity.initAndRequestData(new String[0]);
        // Every call after destroy is answered with status -12, and prices are empty.
        controller.pause().stop().destroy();

        activity.initAndRequestData(new String[] {"gold_pack"});
        activity.startPurchaseAsync("gold_pack");
        assertEquals("", activity.getItemPrice("gold_pack"));
        assertEquals(List.of("CommonActivity.nativeSkuDetailsCallback(-10, [])",
            "CommonActivity.nativeSkuDetailsCallback(-12, [])", "CommonActivity.nativePurchaseCallback(-12)"),
            NativeEngine.calls);
    }
}
