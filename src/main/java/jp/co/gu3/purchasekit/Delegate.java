/*
 * Static methods whose bodies live in native code; calling them hands the results of
 * initialization, acknowledgement, purchases and product queries, plus log lines, out of Java.
 */
package jp.co.gu3.purchasekit;

public class Delegate {
    /*
     * Native callbacks
     */
    public static native void acknowledgeResult(int result);
    public static native void initResult(int result);
    public static native void log(int level, String logId, String text);
    public static native void purchaseResult(int result, MetaPurchase meta, Purchase[] purchases);
    public static native void updateProductResult(int result, MetaProduct meta, Product[] products);

}
