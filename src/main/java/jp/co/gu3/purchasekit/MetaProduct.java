package jp.co.gu3.purchasekit;

/**
 * Data that belongs to a whole product result rather than to one product.
 */
public class MetaProduct {
}
