// Stand-in for Google Play Billing (see BillingResult).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    private final List<ProductDetailsParams> productDetailsParamsList;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;
    private final SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams(Builder b) {
        productDetailsParamsList = b.productDetailsParamsList;
        obfuscatedAccountId = b.obfuscatedAccountId;
        obfuscatedProfileId = b.obfuscatedProfileId;
        subscriptionUpdateParams = b.subscriptionUpdateParams;
    }

    public List<ProductDetailsParams> getProductDetailsParamsList() { return productDetailsParamsList; }

    public String getObfuscatedAccountId() { return obfuscatedAccountId; }

    public String getObfuscatedProfileId() { return obfuscatedProfileId; }

    public SubscriptionUpdateParams getSubscriptionUpdateParams() { return subscriptionUpdateParams; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            productDetailsParamsList = new ArrayList<>(list);
            return this;
        }

        public Builder setObfuscatedAccountId(String id) { obfuscatedAccountId = id; return this; }

        public Builder setObfuscatedProfileId(String id) { obfuscatedProfileId = id; return this; }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) {
            subscriptionUpdateParams = params;
            return this;
        }

        public BillingFlowParams build() {
            if (productDetailsParamsList.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            return new BillingFlowParams(this);
        }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;
        private final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public ProductDetails getProductDetails() { return productDetails; }

        public String getOfferToken() { return offerToken; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails productDetails) { this.productDetails = productDetails; return this; }

            public Builder setOfferToken(String offerToken) { this.offerToken = offerToken; return this; }

            public ProductDetailsParams build() {
                if (productDetails == null) throw new NullPointerException("ProductDetails is required");
                // No offer token is required here, while the real builder throws when details with
                // subscription offers come without one.
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }

    public static final class SubscriptionUpdateParams {
        private final String oldPurchaseToken;

        private SubscriptionUpdateParams(String oldPurchaseToken) { this.oldPurchaseToken = oldPurchaseToken; }

        public String getOldPurchaseToken() { return oldPurchaseToken; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private String oldPurchaseToken;

            public Builder setOldPurchaseToken(String token) { oldPurchaseToken = token; return this; }

            /**
             * Builds even with no old token, while the real builder throws when no old purchase is
             * given.
             */
            public SubscriptionUpdateParams build() { return new SubscriptionUpdateParams(oldPurchaseToken); }
        }
    }
}
