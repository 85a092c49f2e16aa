package jp.co.gu3.purchasekit.services.googleplay;

import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.Service;
import jp.co.gu3.purchasekit.services.googleplay.data.PurchasesCache;
import jp.co.gu3.purchasekit.services.googleplay.log.GooglePlayLogUtil;
import jp.co.gu3.purchasekit.services.googleplay.task.GooglePlayBuyTask;
import jp.co.gu3.purchasekit.services.googleplay.task.GooglePlayConsumeTask;
import jp.co.gu3.purchasekit.services.googleplay.task.GooglePlayGetProductDetailTask;
import jp.co.gu3.purchasekit.services.googleplay.task.GooglePlayGetPurchasesTask;
import jp.co.gu3.purchasekit.services.googleplay.task.IBillingClientTask;

/** Service implementation of GooglePlay */
public class GooglePlayService implements Service {
    /**
     * Every operation goes through the handler, which connects on demand before running its task.
     */
    private BillingClientHandler handler;

    public GooglePlayService(Context context) {
        handler = new BillingClientHandler(context);
    }

    @Override
    public void init(InitializationListener listener) {
        handler.init(listener);
    }

    /**
     * Nothing is released here. The billing client stays as built.
     */
    @Override
    public void disconnect() {
    }

    @Override
    public void restorePurchases() {
        // The two calls differ only in the flag passed to GooglePlayGetPurchasesTask.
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
    public void buy(String skuDetailsJson, String obsoletedSkuJson) {
        handler.execute(new GooglePlayBuyTask(skuDetailsJson, obsoletedSkuJson));
    }

    /**
     * Acknowledges a held purchase through the billing client and hands the billing response code to
     * Delegate.acknowledgeResult. As for consume, the token comes from PurchasesCache; a purchase that is
     * not there is reported as ITEM_NOT_OWNED.
     */
    @Override
    public void acknowledge(final Purchase purchase) {
        final String tag = "java.GooglePlayService.acknowledge";
        handler.execute(new IBillingClientTask() {
            @Override
            public void run(BillingClientHandler helper, BillingClient billingClient) {
                com.android.billingclient.api.Purchase pPurchase = PurchasesCache.get(purchase.productId);
                if (pPurchase == null) {
                    GooglePlayLogUtil.logWarn(tag, "can't get Purchase - productId: " + purchase.productId);
                    Delegate.acknowledgeResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED);
                    return;
                }
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(pPurchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        GooglePlayLogUtil.logInfo(tag, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "acknowledge - productId: " + purchase.productId));
                        Delegate.acknowledgeResult(billingResult.getResponseCode());
                    }
                });
            }

            @Override
            public void failed(BillingResult billingResult) {
                GooglePlayLogUtil.logWarn(tag, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "acknowledge failed - productId: " + purchase.productId));
                Delegate.acknowledgeResult(billingResult.getResponseCode());
            }
        });
    }

    /**
     * These helpers hand task results to the PurchaseKit listeners. Google Play passes no
     * MetaPurchase, so that argument is always null.
     */
    public static void purchaseSucceeded(int responseCode, Purchase[] purchases) {
        PurchaseKit.buyResponseListener.onResult(responseCode, null, purchases);
    }

    public static void purchaseFailed(int responseCode) {
        PurchaseKit.buyResponseListener.onResult(responseCode, null, null);
    }

    public static void consumeSucceeded(Purchase purchase) {
        PurchaseKit.consumeFinishedListener.onFinished(purchase);
    }
}
