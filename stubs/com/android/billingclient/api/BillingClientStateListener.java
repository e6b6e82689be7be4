// Stand-in for the billing client's connection listener: the older name of billing.BillingListener.
package com.android.billingclient.api;

public interface BillingClientStateListener extends billing.BillingListener {
}
