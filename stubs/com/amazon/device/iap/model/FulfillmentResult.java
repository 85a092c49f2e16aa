/*
 * Stand-in for the Amazon In-App Purchasing library's fulfillment result (not rebuilt here).
 */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED
}
