/*
 * Stand-in for the Amazon In-App Purchasing library's product (not rebuilt here): one entry of the
 * stand-in's catalogue.
 */
package com.amazon.device.iap.model;

public final class Product {
    private final String sku;
    private final String price;
    private final String title;
    private final String description;

    public Product(String sku, String price, String title, String description) {
        this.sku = sku;
        this.price = price;
        this.title = title;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }
}
