// Stand-in for Google Play Billing (see BillingResult).
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private PendingPurchasesParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        /**
         * Records nothing, while the real build() throws unless this was called.
         */
        public Builder enableOneTimeProducts() { return this; }

        public Builder enablePrepaidPlans() { return this; }

        public PendingPurchasesParams build() { return new PendingPurchasesParams(); }
    }
}
