// Stand-in for Google Play Billing (not served by any registry): same class and member names as the
// real library, no Play Store behind it. The store it fronts knows its products but every purchase
// flow fails, so the app stays unpaid.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    private BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() { return responseCode; }

    public String getDebugMessage() { return debugMessage; }

    public static Builder newBuilder() { return new Builder(); }

    @Override
    public String toString() { return "Response Code: " + responseCode + ", Debug Message: " + debugMessage; }

    public static final class Builder {
        private int responseCode;
        private String debugMessage = "";

        public Builder setResponseCode(int responseCode) { this.responseCode = responseCode; return this; }

        public Builder setDebugMessage(String debugMessage) { this.debugMessage = debugMessage; return this; }

        public BillingResult build() { return new BillingResult(responseCode, debugMessage); }
    }
}
