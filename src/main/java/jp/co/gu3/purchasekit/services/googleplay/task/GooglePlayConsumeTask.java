/*
 * Consumes one purchased item and reports success to GooglePlayService. run skips subscriptions,
 * which are reported as consumed without any call. For other products it takes the purchase token
 * from the billing-library purchase cached under the product ID and calls consumeAsync. On success
 * the cache entry is removed before consumeSucceeded is called; failures are only logged.
 */
package jp.co.gu3.purchasekit.services.googleplay.task;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;

import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.services.googleplay.BillingClientHandler;
import jp.co.gu3.purchasekit.services.googleplay.GooglePlayService;
import jp.co.gu3.purchasekit.services.googleplay.data.ProductDetailsCache;
import jp.co.gu3.purchasekit.services.googleplay.data.PurchasesCache;
import jp.co.gu3.purchasekit.services.googleplay.log.GooglePlayLogUtil;

public class GooglePlayConsumeTask implements IBillingClientTask {
    private static final String TAG = "java.GooglePlayConsumeTask";
    /**
     * This is the plugin's own Purchase type, not the billing library's, and it is passed back
     * unchanged to consumeSucceeded.
     */
    private Purchase purchase;
    private String productId;
    /**
     * Product and order ID prefix shared by every log line of this task.
     */
    private String identityLog;

    /**
     * コンストラクタ
     * @param purchase 消費する課金情報
     */
    public GooglePlayConsumeTask(Purchase purchase) {
        this.purchase = purchase;
        this.productId = purchase.productId;
        this.identityLog = "productId: " + productId + ", orderId: " + purchase.id;
    }

    /**
     * ConsumeParamsを生成
     * @return ConsumeParams（生成に失敗した場合はnull）
     */
    private ConsumeParams createConsumeParams() {
        // Purchase情報の取得
        com.android.billingclient.api.Purchase pPurchase = PurchasesCache.get(productId);
        // The token comes from the billing-library purchase cached under this product ID, not from
        // the plugin Purchase held by the task.
        if (pPurchase == null) {
            GooglePlayLogUtil.logWarn(TAG, "can't get Purchase - " + identityLog);
            return null;
        }

        // Any exception from building the params is logged and turned into null.
        try {
            // アイテムの消費を行う
            return ConsumeParams.newBuilder().setPurchaseToken(pPurchase.getPurchaseToken()).build();
        } catch (Exception e) {
            GooglePlayLogUtil.logWarn(TAG, "ConsumeParams build failed [" + e.getMessage() + "] - " + identityLog);
            return null;
        }
    }

    @Override
    /**
     * 消費失敗時の処理
     * @param billingResult 結果
     */
    public void failed(BillingResult billingResult) {
        GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "consume failed - " + identityLog));
    }

    @Override
    /**
     * 消費処理
     * @param helper BillingClientのハンドラ
     * @param billingClient BillingClient
     */
    public void run(BillingClientHandler helper, BillingClient billingClient) {
        // サブスクは無視
        ProductDetails productDetails = ProductDetailsCache.get(productId);
        // Missing details do not stop the task: the product is then treated as consumable and the
        // consume goes ahead.
        if (productDetails == null) {
            GooglePlayLogUtil.logWarn(TAG, "can't get ProductDetails - " + identityLog);
        } else if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
            // 消費しない
            GooglePlayService.consumeSucceeded(purchase);
            return;
        }

        // ConsumeParams生成
        ConsumeParams consumeParams = createConsumeParams();
        // With no params the task returns without calling GooglePlayService, so neither success
        // nor failure is signalled.
        if (consumeParams == null)
            return;

        GooglePlayLogUtil.logInfo(TAG, "consume - " + identityLog);
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        GooglePlayLogUtil.logInfo(TAG, "consume succeeded - " + identityLog);
                        // Removing the entry keeps this consumed purchase out of later reads of
                        // PurchasesCache.
                        PurchasesCache.remove(productId);
                        GooglePlayService.consumeSucceeded(purchase);
                        break;
                    // Disconnection and every other error code are only logged; the purchase stays
                    // cached and consumeSucceeded is not called.
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        // コネクション確立中にアプリが中断された場合
                        GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "disconnected - " + identityLog));
                        break;
                    default:
                        GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "consume failed - " + identityLog));
                        break;
                }
            }
        });
    }
}
