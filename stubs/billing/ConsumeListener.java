// Stand-in for the billing client's listener for a consumed purchase.
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConsumeListener {
    void onConsumed(BillingResult billingResult, String purchaseToken);
}
