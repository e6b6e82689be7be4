// Stand-in for the billing client's query of the owned purchases of one product type.
package billing;

public class PurchasesQuery {
    String productType;

    /** The query is its own builder. */
    public static PurchasesQuery newBuilder() {
        return new PurchasesQuery();
    }

    public PurchasesQuery setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    public PurchasesQuery build() {
        return this;
    }
}
