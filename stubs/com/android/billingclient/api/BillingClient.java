/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api), whose link to the Play
 * Store's billing service is not here. It serves product details for the ids asked from the catalogue
 * products.json beside it and answers unpaid: launchBillingFlow returns OK, the PurchasesUpdatedListener then
 * gets USER_CANCELED, and queries find nothing. Only test code switches it to paid (paidPurchaseState): then
 * each purchase is recorded in that state, reported, found by queries, removed by consumeAsync and
 * acknowledged by acknowledgePurchase. Every callback arrives on the main looper, as the library's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;
    }

    // 0: unpaid. Only test code sets Purchase.PurchaseState.PURCHASED or PENDING here (paid).
    static int paidPurchaseState = 0;

    private static Map<String, ProductDetails> catalogue;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> heldPurchases = new ArrayList<>();
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static Map<String, ProductDetails> catalogue() {
        if (catalogue == null) {
            catalogue = new HashMap<>();
            try (InputStream in = BillingClient.class.getResourceAsStream("products.json")) {
                JSONArray products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < products.length(); i++) {
                    ProductDetails details = new ProductDetails(products.getJSONObject(i));
                    catalogue.put(details.getProductId(), details);
                }
            } catch (Exception e) {
                throw new IllegalStateException("products.json: " + e.getMessage(), e);
            }
        }
        return catalogue;
    }

    private void post(Runnable callback) {
        mainHandler.post(callback);
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = catalogue().get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) found.add(details);
        }
        post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : heldPurchases) {
            if (purchase.productType.equals(params.productType)) found.add(purchase);
        }
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        int code = paidPurchaseState == 0 ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK;
        List<Purchase> bought = null;
        if (code == BillingResponseCode.OK) {
            Purchase purchase = new Purchase(details, params.obfuscatedAccountId, paidPurchaseState);
            heldPurchases.add(purchase);
            bought = Collections.singletonList(purchase);
        }
        final BillingResult result = new BillingResult(code);
        final List<Purchase> purchases = bought;
        post(() -> listener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    private Purchase findHeld(String purchaseToken) {
        for (Purchase held : heldPurchases) {
            if (held.getPurchaseToken().equals(purchaseToken)) return held;
        }
        return null;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase held = findHeld(params.purchaseToken);
        heldPurchases.remove(held);
        BillingResult result = new BillingResult(held == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
        post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase held = findHeld(params.purchaseToken);
        if (held != null) held.acknowledge();
        BillingResult result = new BillingResult(held == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
        post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }
}
