// Stand-in for the billing client's purchase-flow parameters: the products (with their offers)
// bought and, for a subscription change, the purchase replaced.
package billing;

import java.util.List;

public class PurchaseFlowParams {
    List<ProductParams> productParamsList;
    UpgradeParams upgradeParams;

    /** The parameters are their own builder. */
    public static PurchaseFlowParams newBuilder() {
        return new PurchaseFlowParams();
    }

    public PurchaseFlowParams setProductParamsList(List<ProductParams> productParamsList) {
        this.productParamsList = productParamsList;
        return this;
    }

    public PurchaseFlowParams setUpgradeParams(UpgradeParams upgradeParams) {
        this.upgradeParams = upgradeParams;
        return this;
    }

    /**
     * Returns the same object without checking anything, whereas the billing library's build
     * throws when no product details were given.
     */
    public PurchaseFlowParams build() {
        return this;
    }

    public static class ProductParams {
        final StoreProduct productDetails;
        final String offerToken;

        ProductParams(Builder builder) {
            productDetails = builder.productDetails;
            offerToken = builder.offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private StoreProduct productDetails;
            private String offerToken;

            public Builder setProductDetails(StoreProduct productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /**
             * Builds without checking that product details are set, whereas the billing library's
             * build throws when they are missing.
             */
            public ProductParams build() {
                return new ProductParams(this);
            }
        }
    }

    public static class UpgradeParams {
        String oldPurchaseToken;
        int replacementMode;

        /** The parameters are their own builder. */
        public static UpgradeParams newBuilder() {
            return new UpgradeParams();
        }

        public UpgradeParams setOldPurchaseToken(String oldPurchaseToken) {
            this.oldPurchaseToken = oldPurchaseToken;
            return this;
        }

        public UpgradeParams setReplacementMode(int replacementMode) {
            this.replacementMode = replacementMode;
            return this;
        }

        public UpgradeParams build() {
            return this;
        }
    }
}
