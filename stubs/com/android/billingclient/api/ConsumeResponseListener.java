/*
 * Stand-in for Google Play Billing's ConsumeResponseListener (com.android.billingclient.api): BillingClient's callback,
 * called on the main looper.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
