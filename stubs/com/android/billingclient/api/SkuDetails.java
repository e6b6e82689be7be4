// Stand-in for the billing client's SKU details, in its older form: the details of the product
// (billing.StoreProduct) that the stand-in service derives from the SKU.
package com.android.billingclient.api;

import billing.StoreProduct;

public class SkuDetails {
    private final StoreProduct product;
    private final StoreProduct.PricePhase price;

    public SkuDetails(String sku) {
        product = new StoreProduct(sku, BillingClient.SkuType.INAPP);
        price = product.getOneTimeOffer();
    }

    public String getSku() {
        return product.getProductId();
    }

    public String getTitle() {
        return product.getTitle();
    }

    public String getDescription() {
        return product.getDescription();
    }

    public String getPrice() {
        return price.getFormattedPrice();
    }

    public long getPriceAmountMicros() {
        return price.getPriceAmountMicros();
    }

    public String getPriceCurrencyCode() {
        return price.getPriceCurrencyCode();
    }
}
