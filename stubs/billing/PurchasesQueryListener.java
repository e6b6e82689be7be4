// Stand-in for the billing client's listener for the owned purchases.
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesQueryListener {
    void onPurchasesResult(BillingResult billingResult, List<Purchase> purchases);
}
