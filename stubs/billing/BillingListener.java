// Stand-in for the billing client's connection listener.
package billing;

import com.android.billingclient.api.BillingResult;

public interface BillingListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
