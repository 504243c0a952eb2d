// Stand-in for Google Play Billing (see BillingResult).
package com.android.billingclient.api;

public interface UserChoiceBillingListener {
    void userSelectedAlternativeBilling(UserChoiceDetails userChoiceDetails);
}
