// Stand-in for the billing client's acknowledge request: the purchase's token.
package billing;

public class AcknowledgeParams {
    String purchaseToken;

    /** The parameters are their own builder. */
    public static AcknowledgeParams newBuilder() {
        return new AcknowledgeParams();
    }

    public AcknowledgeParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public AcknowledgeParams build() {
        return this;
    }
}
