// Stand-in for Google Play Billing (see BillingResult).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class UserChoiceDetails {
    public List<Product> getProducts() { return Collections.emptyList(); }

    public String getExternalTransactionToken() { return ""; }

    public String getOriginalExternalTransactionId() { return null; }

    public static final class Product {
        private final String id;
        private final String type;

        Product(String id, String type) { this.id = id; this.type = type; }

        public String getId() { return id; }

        public String getType() { return type; }

        public String getOfferToken() { return null; }
    }
}
