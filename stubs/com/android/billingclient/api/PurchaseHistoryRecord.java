/*
 * Stand-in for Google Play Billing's PurchaseHistoryRecord (com.android.billingclient.api): a past purchase
 * as its original JSON. Only GooglePlayLogUtil's history log names it; nothing here builds one.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseHistoryRecord {
    private final String originalJson;

    PurchaseHistoryRecord(String originalJson) {
        this.originalJson = originalJson;
    }

    public long getPurchaseTime() {
        try {
            return new JSONObject(originalJson).optLong("purchaseTime");
        } catch (JSONException e) {
            return 0;
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
