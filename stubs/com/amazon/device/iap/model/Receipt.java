/*
 * Stand-in for the Amazon In-App Purchasing library's receipt (not rebuilt here): one purchase of a SKU.
 */
package com.amazon.device.iap.model;

public final class Receipt {
    private final String receiptId;
    private final String sku;

    public Receipt(String receiptId, String sku) {
        this.receiptId = receiptId;
        this.sku = sku;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Receipt{receiptId=" + receiptId + ", sku=" + sku + "}";
    }
}
