package jp.co.gu3.purchasekit;

/**
 * One purchase as the engine receives it. The store's subclass fills the fields.
 */
public class Purchase {
    public String id;
    public String productId;
    public String data0;
    public String data1;
}
