// Stand-in for the Play Billing client and its service. It answers unpaid: the account owns no
// purchase, and a purchase flow ends with the user leaving it (USER_CANCELED). Results reach the
// listeners on the main thread.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class StoreClient {
    /**
     * The account's purchases by product type ("inapp", "subs"): none. The tests' hook: only a
     * test puts purchases here, to set the service paid; the stand-in itself never adds one.
     */
    public static final Map<String, List<Purchase>> owned = new HashMap<>();

    private BaseCallbackListener purchasesListener;
    private boolean ready;

    /** The client is its own builder. */
    public static StoreClient newBuilder(Context context) {
        return new StoreClient();
    }

    public StoreClient setListener(BaseCallbackListener listener) {
        purchasesListener = listener;
        return this;
    }

    public StoreClient enablePendingPurchases(PendingPurchasesOptions options) {
        return this;
    }

    public StoreClient build() {
        return this;
    }

    protected static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    protected static BillingResult result(boolean ok) {
        return ok ? new BillingResult(BillingResponseCode.OK, "")
            : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingListener listener) {
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(true));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(PurchasesQuery query, PurchasesQueryListener listener) {
        List<Purchase> purchases = new ArrayList<>(owned.getOrDefault(query.productType, List.of()));
        post(() -> listener.onPurchasesResult(result(true), purchases));
    }

    public void queryProductDetailsAsync(ProductQuery query, ProductsResponseListener listener) {
        List<StoreProduct> products = new ArrayList<>();
        for (ProductQuery.Item item : query.productList)
            products.add(new StoreProduct(item.productId, item.productType));
        post(() -> listener.onProductsResponse(result(true), products));
    }

    /** The flow opens; the user leaves it without paying. */
    public BillingResult startPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        post(() -> purchasesListener.onPurchasesUpdated(
            new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return result(true);
    }

    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgeListener listener) {
        boolean done = update(params.purchaseToken, false);
        post(() -> listener.onAcknowledged(result(done)));
    }

    public void consumeAsync(ConsumeRequest request, ConsumeListener listener) {
        boolean done = update(request.purchaseToken, true);
        post(() -> listener.onConsumed(result(done), request.purchaseToken));
    }

    /** Marks the owned purchase with this token acknowledged, or with consume removes it. */
    private static boolean update(String purchaseToken, boolean consume) {
        for (List<Purchase> purchases : owned.values()) {
            for (ListIterator<Purchase> it = purchases.listIterator(); it.hasNext();) {
                Purchase purchase = it.next();
                if (!purchase.getPurchaseToken().equals(purchaseToken))
                    continue;
                if (consume) {
                    it.remove();
                } else {
                    JsonObject json = JsonParser.parseString(purchase.getOriginalJson()).getAsJsonObject();
                    json.addProperty("acknowledged", true);
                    it.set(new Purchase(json.toString(), purchase.getSignature()));
                }
                return true;
            }
        }
        return false;
    }

    /** No message is waiting. */
    public void displayInAppMessages(Activity activity, MessageDisplayParams params,
            MessageResultListener listener) {
        post(() -> listener.onMessageResult(new MessageResult(0, null)));
    }
}
