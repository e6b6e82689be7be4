// Stand-in for the billing client's product details. The stand-in service has no catalogue: the
// details are derived from the product's id, a one-time price for "inapp", one monthly base plan
// for "subs".
package billing;

import java.util.List;
import java.util.Locale;

public class StoreProduct {
    private final String productId;
    private final String productType;
    private final PricePhase price;

    public StoreProduct(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        // From 0.99 to 99.99, fixed for each id.
        long micros = (1 + Math.floorMod(productId.hashCode(), 100)) * 1000000L - 10000L;
        price = new PricePhase(micros, "subs".equals(productType) ? "P1M" : "");
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getName() {
        return productId;
    }

    public String getTitle() {
        return productId;
    }

    public String getDescription() {
        return productId;
    }

    /** The one-time price, for "inapp" products only. */
    public PricePhase getOneTimeOffer() {
        return "inapp".equals(productType) ? price : null;
    }

    /** The base plans, for "subs" products only. */
    public List<SubscriptionOffer> getSubscriptionOffers() {
        return "subs".equals(productType) ? List.of(new SubscriptionOffer(productId, price)) : null;
    }

    public static class SubscriptionOffer {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOffer(String productId, PricePhase phase) {
            offerToken = productId + "/base";
            pricingPhases = new PricingPhases(List.of(phase));
        }

        public String getBasePlanId() {
            return "base";
        }

        /** A base plan, not an offer on it. */
        public String getOfferId() {
            return null;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricePhase> phaseList;

        PricingPhases(List<PricePhase> phaseList) {
            this.phaseList = phaseList;
        }

        public List<PricePhase> getPhaseList() {
            return phaseList;
        }
    }

    /** A price, in US dollars; a one-time price has no billing period. */
    public static class PricePhase {
        private final long priceAmountMicros;
        private final String billingPeriod;

        PricePhase(long priceAmountMicros, String billingPeriod) {
            this.priceAmountMicros = priceAmountMicros;
            this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return String.format(Locale.US, "$%.2f", priceAmountMicros / 1e6);
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return "USD";
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        /** Renewed until cancelled: no cycle count, recurrence mode 1. */
        public int getBillingCycleCount() {
            return 0;
        }

        public int getRecurrenceMode() {
            return 1;
        }
    }
}
