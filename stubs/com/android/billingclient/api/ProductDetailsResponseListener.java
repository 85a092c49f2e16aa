/*
 * Stand-in for Google Play Billing's ProductDetailsResponseListener (com.android.billingclient.api): BillingClient's callback,
 * called on the main looper.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
