// Stand-in for the billing client's purchase-flow listener: the older name of
// billing.BaseCallbackListener.
package com.android.billingclient.api;

public interface PurchasesUpdatedListener extends billing.BaseCallbackListener {
}
