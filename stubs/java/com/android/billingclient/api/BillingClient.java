// Stand-in for Google Play Billing (not served by any registry): the real class and member names,
// with a local store behind them instead of the Play Store. The store connects, describes every
// product it is asked about (see catalog), owns no purchases, and cannot take payment: every
// purchase flow ends with BILLING_UNAVAILABLE, so the app stays unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static Builder newBuilder(Context context) { return new Builder(context); }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) { this.context = context; }

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        /**
         * The params are dropped and build() never asks for this call, while the real builder
         * throws from build() when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }

        public Builder enableUserChoiceBilling(UserChoiceBillingListener listener) { return this; }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            // Returns a client over an in-process store, not one bound to the Play Store service.
            return new LocalStoreClient(listener);
        }
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /**
     * What the stand-in store knows about a product id: subscriptions get a monthly and a yearly base
     * plan (one offer each, tagged "base" and "normal"); one-time products get a price read from their
     * id (month, year, week, trial, lifetime).
     */
    static ProductDetails catalog(String productId, String productType) {
        if (ProductType.SUBS.equals(productType)) {
            List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
            offers.add(subscriptionOffer(productId, "monthly", "P1M", 4_990_000L));
            offers.add(subscriptionOffer(productId, "yearly", "P1Y", 29_990_000L));
            return new ProductDetails(productId, productType, "Premium (" + productId + ")", null, offers);
        }
        long micros = priceFor(productId);
        return new ProductDetails(productId, productType, "Premium (" + productId + ")",
                new ProductDetails.OneTimePurchaseOfferDetails(format(micros), micros, "USD"), null);
    }

    private static ProductDetails.SubscriptionOfferDetails subscriptionOffer(String productId, String basePlan,
                                                                           String period, long micros) {
        ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(format(micros), micros, "USD", period, 0,
                ProductDetails.RecurrenceMode.INFINITE_RECURRING);
        return new ProductDetails.SubscriptionOfferDetails(basePlan, null, productId + ":" + basePlan,
                Arrays.asList("base", "normal"), new ProductDetails.PricingPhases(Collections.singletonList(phase)));
    }

    private static long priceFor(String productId) {
        String id = productId.toLowerCase(Locale.US);
        if (id.contains("month")) return 4_990_000L;
        if (id.contains("week")) return 1_990_000L;
        if (id.contains("year")) return 29_990_000L;
        if (id.contains("trial")) return 19_990_000L;
        if (id.contains("life")) return 59_990_000L;
        return 9_990_000L;
    }

    private static String format(long micros) {
        return String.format(Locale.US, "$%.2f", micros / 1_000_000.0);
    }

    private static final class LocalStoreClient extends BillingClient {
        private final PurchasesUpdatedListener purchasesUpdatedListener;
        private boolean ready;

        LocalStoreClient(PurchasesUpdatedListener listener) { this.purchasesUpdatedListener = listener; }

        @Override
        public boolean isReady() { return ready; }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // Connects at once and calls back OK on the caller's thread; the real client binds
            // asynchronously, can fail, and may later call onBillingServiceDisconnected, which
            // this stub never does.
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        }

        @Override
        public void endConnection() { ready = false; }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Shows no UI and fails even when connected, telling the listener BILLING_UNAVAILABLE
            // with a null list before returning the same result.
            BillingResult r = result(BillingResponseCode.BILLING_UNAVAILABLE, "stand-in store: payment is not possible");
            purchasesUpdatedListener.onPurchasesUpdated(r, null);
            return r;
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            if (!ready) {
                listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"),
                        Collections.emptyList());
                return;
            }
            List<ProductDetails> list = new ArrayList<>();
            // Every id gets details from catalog, while the real client leaves out products it
            // cannot find.
            for (QueryProductDetailsParams.Product p : params.getProductList()) {
                list.add(catalog(p.getProductId(), p.getProductType()));
            }
            listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), list);
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
            // The list is always empty, while the real client returns the user's owned purchases.
            listener.onQueryPurchasesResponse(result(code, ""), Collections.emptyList());
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            // Answers ITEM_NOT_OWNED for any token, even when disconnected.
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase"));
        }
    }
}
