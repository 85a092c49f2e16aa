/*
 * Stand-in for Google Play Billing's Purchase (com.android.billingclient.api): one purchase that the
 * stand-in BillingClient recorded when switched to paid, with its original JSON. As on Play, a pending
 * purchase has no order id yet.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    final String productType;
    private final Map<String, Object> json = new LinkedHashMap<>();

    Purchase(ProductDetails details, String obfuscatedAccountId, int purchaseState) {
        productType = details.getProductType();
        if (purchaseState == PurchaseState.PURCHASED) json.put("orderId", "GPA." + UUID.randomUUID());
        json.put("productId", details.getProductId());
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", purchaseState);
        json.put("purchaseToken", UUID.randomUUID().toString());
        json.put("obfuscatedAccountId", obfuscatedAccountId);
        json.put("acknowledged", false);
    }

    void acknowledge() {
        json.put("acknowledged", true);
    }

    public String getOrderId() {
        return (String) json.get("orderId");
    }

    public List<String> getProducts() {
        return Collections.singletonList((String) json.get("productId"));
    }

    public long getPurchaseTime() {
        return (Long) json.get("purchaseTime");
    }

    public int getPurchaseState() {
        return (Integer) json.get("purchaseState");
    }

    public String getPurchaseToken() {
        return (String) json.get("purchaseToken");
    }

    public boolean isAcknowledged() {
        return (Boolean) json.get("acknowledged");
    }

    public String getOriginalJson() {
        return new JSONObject(json).toString();
    }

    /**
     * Always empty in this stub, whereas on Play this is the signature of the original JSON, made
     * with the app's licence key.
     */
    public String getSignature() {
        return "";
    }
}
