/*
 * Stand-in for au Market's licence and billing client (ALML; the market is not here). bind succeeds, and
 * the licence check always refuses with -4 (an invalid licence). Billing sits behind that check, so the
 * receipt calls refuse with the same code.
 */
package com.kddi.market.alml.lib;

import android.content.Context;

import java.util.Map;

public class ALMLClient {
    static final int INVALID_LICENSE = -4;

    public interface IALMLClientCallback {
        void onAuthorizeLicenseResult(int responseCode, String transactionId, String requestId, Map<String, Object> params);
    }

    public interface IItemReceiptCallback {
        void onInvalidateItemResult(int responseCode, Map<String, Object> params);

        void onIssueReceiptResult(int responseCode, String extendId, String commodityId, Map<String, Object> params);

        void onUpdateReceiptResult(int responseCode, String extendId, String commodityId, Map<String, Object> params);

        void onConfirmReceiptResult(int responseCode, String extendId, String commodityId, Map<String, Object> params);
    }

    public int bind(Context context) {
        return 0;
    }

    public void unbind() {
    }

    public void authorizeLicense(String packageName, IALMLClientCallback callback, String requestId) {
        callback.onAuthorizeLicenseResult(INVALID_LICENSE, null, requestId, null);
    }

    public void issueReceipt(String packageName, IItemReceiptCallback callback, String itemId, String extendId, Map<String, Object> params) {
        callback.onIssueReceiptResult(INVALID_LICENSE, null, null, null);
    }

    public void confirmReceipt(String packageName, IItemReceiptCallback callback, String itemId, String extendId, Map<String, Object> params, int type) {
        callback.onConfirmReceiptResult(INVALID_LICENSE, null, null, null);
    }

    public void invalidateItem(String packageName, IItemReceiptCallback callback, String itemId, String payInfoNo, Map<String, Object> params) {
        callback.onInvalidateItemResult(INVALID_LICENSE, null);
    }
}
