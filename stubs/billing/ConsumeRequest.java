// Stand-in for the billing client's consume request: the purchase's token.
package billing;

public class ConsumeRequest {
    String purchaseToken;

    /** The request is its own builder. */
    public static ConsumeRequest newBuilder() {
        return new ConsumeRequest();
    }

    public ConsumeRequest setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public ConsumeRequest build() {
        return this;
    }
}
