// Stand-in for the billing client's listener for product details.
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface ProductsResponseListener {
    void onProductsResponse(BillingResult billingResult, List<StoreProduct> productDetailsList);
}
