/*
 * Stand-in for the Amazon In-App Purchasing library's answer to getProductData (not rebuilt here): the
 * products found, by SKU.
 */
package com.amazon.device.iap.model;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.RequestId;

import java.util.Map;

public final class ProductDataResponse {
    public enum RequestStatus { SUCCESSFUL }

    private final RequestId requestId;
    private final RequestStatus status;
    private final Map<String, Product> productData;

    public ProductDataResponse(RequestId requestId, RequestStatus status, Map<String, Product> productData) {
        this.requestId = requestId;
        this.status = status;
        this.productData = productData;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getStatus() {
        return status;
    }

    public Map<String, Product> getProductData() {
        return productData;
    }
}
