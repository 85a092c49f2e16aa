/*
 * Stand-in for the Amazon In-App Purchasing library's request id (not rebuilt here): each PurchasingService
 * call returns a fresh one, and its response carries the same id back. Field a is the id text.
 */
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
    public final String a = UUID.randomUUID().toString();

    @Override
    public boolean equals(Object other) {
        return other instanceof RequestId && a.equals(((RequestId) other).a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }

    @Override
    public String toString() {
        return a;
    }
}
