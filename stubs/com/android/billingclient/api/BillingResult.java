/*
 * Stand-in for Google Play Billing's BillingResult (com.android.billingclient.api): a response code with the
 * library's documented values (BillingClient.BillingResponseCode) and a debug message.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return "";
    }
}
