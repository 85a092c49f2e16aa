package jp.co.gu3.purchasekit;

/**
 * One product as the engine receives it. The store's subclass fills the fields.
 */
public class Product {
    public String id;
    public String localizedTitle;
    public String localizedDescription;
    public String localizedPrice;
    public String currency;
    public double price;
    public String type;
    public String subscriptionPeriod;
}
