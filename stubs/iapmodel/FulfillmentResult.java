/*
 * Stand-in for the Amazon In-App Purchasing library's fulfillment result (not rebuilt here).
 */
package iapmodel;

public enum FulfillmentResult {
    FULFILLED
}
