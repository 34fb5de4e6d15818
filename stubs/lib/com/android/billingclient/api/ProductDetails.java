// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient:billing, not served). Details are built
// from the id asked, with plain prices: a one-time product costs 0.99 USD, a subscription 9.99 USD a month (one offer,
// one pricing phase).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Name and description both give the product id in this stub, while Play Billing returns the
     * texts set for the product in the store.
     */
    public String getName() {
        return productId;
    }

    public String getDescription() {
        return productId;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails(productId)) : null;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        /**
         * Every one-time product costs $0.99 USD here, whatever its id; Play Billing gives the
         * product's own price.
         */
        public String getFormattedPrice() {
            return "$0.99";
        }

        public String getPriceCurrencyCode() {
            return "USD";
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String productId;

        SubscriptionOfferDetails(String productId) {
            this.productId = productId;
        }

        public String getOfferId() {
            return null;
        }

        public String getOfferToken() {
            return "offer-token-" + productId;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public static final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(new PricingPhase());
        }
    }

    public static final class PricingPhase {
        public String getFormattedPrice() {
            // Every subscription phase is a fixed $9.99 a month, 9.99 × 1,000,000 = 9,990,000
            // micros, unlike the configured price and period Play Billing reports.
            return "$9.99";
        }

        public long getPriceAmountMicros() {
            return 9_990_000L;
        }

        public String getPriceCurrencyCode() {
            return "USD";
        }

        public String getBillingPeriod() {
            return "P1M";
        }
    }
}
