package com.android.billingclient.api;

/**
 * Test code alone switches the billing stand-in to paid: later purchases are recorded in the given state
 * (Purchase.PurchaseState.PURCHASED or PENDING); 0 is unpaid.
 */
public final class PaidBilling {
    public static void set(int purchaseState) {
        BillingClient.paidPurchaseState = purchaseState;
    }
}
