// Stand-in for the billing client's listener for the purchase flow's outcome.
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BaseCallbackListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
