/*
 * Runs one acknowledgement once BillingClientHandler has a connected client: run looks up the
 * cached purchase by product id and sends its token, and failed covers a connection that could not
 * be made. Whichever path is taken, the outcome leaves this class only as a response code, with a
 * log line naming the product.
 */
package jp.co.gu3.purchasekit.services.googleplay.task;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.services.googleplay.BillingClientHandler;
import jp.co.gu3.purchasekit.services.googleplay.data.PurchasesCache;
import jp.co.gu3.purchasekit.services.googleplay.log.GooglePlayLogUtil;

/**
 * Acknowledges a held purchase and hands the billing response code to Delegate.acknowledgeResult. As for
 * consume, the token comes from PurchasesCache; a purchase that is not there is reported as ITEM_NOT_OWNED.
 */
public class GooglePlayAcknowledgeTask implements IBillingClientTask {
    private static final String TAG = "java.GooglePlayAcknowledgeTask";
    /**
     * Only the product id is kept, and the token is looked up when run is called, so the cache
     * must hold the purchase by then.
     */
    private String productId;

    public GooglePlayAcknowledgeTask(Purchase purchase) {
        this.productId = purchase.productId;
    }

    @Override
    public void failed(BillingResult billingResult) {
        GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "acknowledge failed - productId: " + productId));
        Delegate.acknowledgeResult(billingResult.getResponseCode());
    }

    @Override
    public void run(BillingClientHandler helper, BillingClient billingClient) {
        com.android.billingclient.api.Purchase pPurchase = PurchasesCache.get(productId);
        if (pPurchase == null) {
            GooglePlayLogUtil.logWarn(TAG, "can't get Purchase - productId: " + productId);
            Delegate.acknowledgeResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED);
            return;
        }
        // The token, not the product id, identifies what Google Play acknowledges.
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(pPurchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                GooglePlayLogUtil.logInfo(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "acknowledge - productId: " + productId));
                // This runs later, in the billing library's callback, so the result arrives after
                // run has returned.
                Delegate.acknowledgeResult(billingResult.getResponseCode());
            }
        });
    }
}
