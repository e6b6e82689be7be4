// Stand-in for the Play Billing client in its older form (SKU types and details): the same
// stand-in service as billing.StoreClient, which answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import billing.PurchasesQuery;
import billing.PurchasesQueryListener;
import billing.StoreClient;

import java.util.ArrayList;
import java.util.List;

public class BillingClient extends StoreClient {
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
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

    /** The client is its own builder. */
    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        super.setListener(listener);
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    @Override
    public BillingClient build() {
        return this;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus)
            details.add(new SkuDetails(sku));
        // Every SKU gets in-app details with an OK result, even when the type asked is SUBS,
        // unlike the library, which answers from the store's catalogue.
        post(() -> listener.onSkuDetailsResponse(result(true), details));
    }

    public void queryPurchasesAsync(String skuType, PurchasesQueryListener listener) {
        queryPurchasesAsync(PurchasesQuery.newBuilder().setProductType(skuType).build(), listener);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Ignores the params: the listener always gets USER_CANCELED, unlike the library, which
        // opens the purchase screen.
        return startPurchaseFlow(activity, null);
    }
}
