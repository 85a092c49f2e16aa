/*
 * Implements the purchase Service for Google Play by wrapping each request in a task object and
 * handing it to a BillingClientHandler, which runs the task once the billing client is connected.
 * Static helpers forward task results to PurchaseKit's buy and consume listeners.
 */
package jp.co.gu3.purchasekit.services.googleplay;

import android.content.Context;

import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.Service;
import jp.co.gu3.purchasekit.services.googleplay.task.GooglePlayAcknowledgeTask;
import jp.co.gu3.purchasekit.services.googleplay.task.GooglePlayBuyTask;
import jp.co.gu3.purchasekit.services.googleplay.task.GooglePlayConsumeTask;
import jp.co.gu3.purchasekit.services.googleplay.task.GooglePlayGetProductDetailTask;
import jp.co.gu3.purchasekit.services.googleplay.task.GooglePlayGetPurchasesTask;

/** Service implementation of GooglePlay */
public class GooglePlayService implements Service {
    private BillingClientHandler handler;

    public GooglePlayService(Context context) {
        handler = new BillingClientHandler(context);
    }

    @Override
    public void init(InitializationListener listener) {
        handler.init(listener);
    }

    /**
     * Does nothing; the handler's connection is left open.
     */
    @Override
    public void disconnect() {
    }

    @Override
    public void restorePurchases() {
        // Same task as getPurchases, but with its flag set to true.
        handler.execute(new GooglePlayGetPurchasesTask(true));
    }

    @Override
    public void getPurchases() {
        handler.execute(new GooglePlayGetPurchasesTask(false));
    }

    @Override
    public void consume(Purchase purchase) {
        handler.execute(new GooglePlayConsumeTask(purchase));
    }

    @Override
    public void getSkuDetails(String[] skus, OnSkuDetailsResponseListener listener) {
        handler.execute(new GooglePlayGetProductDetailTask(skus, listener));
    }

    @Override
    public void buy(String productId, String obfuscatedAccountId) {
        // The second argument goes to the task as an account id; the AU Market implementation
        // names this parameter skuId and ignores it.
        handler.execute(new GooglePlayBuyTask(productId, obfuscatedAccountId));
    }

    @Override
    public void acknowledge(Purchase purchase) {
        handler.execute(new GooglePlayAcknowledgeTask(purchase));
    }

    public static void purchaseSucceeded(int responseCode, Purchase[] purchases) {
        // Unlike the AU Market path, no MetaPurchase is sent; only the code and the purchases
        // reach the buy listener.
        PurchaseKit.buyResponseListener.onResult(responseCode, null, purchases);
    }

    public static void purchaseFailed(int responseCode) {
        PurchaseKit.buyResponseListener.onResult(responseCode, null, null);
    }

    public static void consumeSucceeded(Purchase purchase) {
        PurchaseKit.consumeFinishedListener.onFinished(purchase);
    }
}
