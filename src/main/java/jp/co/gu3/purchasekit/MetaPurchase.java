package jp.co.gu3.purchasekit;

/**
 * Data that belongs to a whole purchase result rather than to one purchase.
 */
public class MetaPurchase {
    public String data0;
    public String data1;
}
