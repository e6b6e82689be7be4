// Stand-in for the billing client's pending-purchase options: which products may be pending.
package billing;

public class PendingPurchasesOptions {
    boolean oneTimeProducts;

    /** The options are their own builder. */
    public static PendingPurchasesOptions newBuilder() {
        return new PendingPurchasesOptions();
    }

    public PendingPurchasesOptions enableOneTimeProducts() {
        oneTimeProducts = true;
        return this;
    }

    public PendingPurchasesOptions build() {
        return this;
    }
}
