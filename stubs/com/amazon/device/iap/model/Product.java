/*
 * Stand-in for the Amazon In-App Purchasing library's product (not rebuilt here): one entry of the
 * stand-in's catalogue. a() description, b() price text, c() sku, d() title.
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

    public String a() {
        return description;
    }

    public String b() {
        return price;
    }

    public String c() {
        return sku;
    }

    public String d() {
        return title;
    }
}
