/*
 * Stand-in for the Amazon In-App Purchasing library's user data (not rebuilt here): the user id and the
 * marketplace (a country code) that PurchasingService's settings hold.
 */
package com.amazon.device.iap.model;

public final class UserData {
    private final String userId;
    private final String marketplace;

    public UserData(String userId, String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    public String getUserId() {
        return userId;
    }

    public String getMarketplace() {
        return marketplace;
    }
}
