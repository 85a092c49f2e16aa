/*
 * Fetches product details for a set of product IDs from Google Play and hands them to a listener.
 * run clears ProductDetailsCache and sends one query per product type from the handler, each
 * listing the same IDs. Every response either stores its details in the cache or sets a failure
 * flag, and the response that brings the count up to the number of types calls complete. complete
 * reports failed first, then unavailable, and otherwise the whole cache, then drops the listener
 * so it is notified only once.
 */
package jp.co.gu3.purchasekit.services.googleplay.task;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.Service;
import jp.co.gu3.purchasekit.services.googleplay.BillingClientHandler;
import jp.co.gu3.purchasekit.services.googleplay.data.GooglePlayProductData;
import jp.co.gu3.purchasekit.services.googleplay.data.ProductDetailsCache;
import jp.co.gu3.purchasekit.services.googleplay.log.GooglePlayLogUtil;

public class GooglePlayGetProductDetailTask implements IBillingClientTask {
    private static final String TAG = "java.GooglePlayGetProductDetailTask";
    /**
     * Set by any response with an error code other than BILLING_UNAVAILABLE; it takes precedence
     * over unavailable in complete.
     */
    private boolean failed = false;
    private boolean unavailable = false;
    /**
     * Responses counted so far; compared with the number of product types to detect the last one.
     */
    private int queryResultCount = 0;
    private List<String> productTypes;
    private String[] productIds;
    private Service.OnSkuDetailsResponseListener listener;

    /**
     * コンストラクタ
     * @param productIds 商品IDの配列
     * @param listener 結果を受け取るコールバック
     */
    public GooglePlayGetProductDetailTask(String[] productIds, Service.OnSkuDetailsResponseListener listener) {
        this.productIds = productIds;
        this.listener = listener;
    }

    /**
     * 結果を通知しタスクを完了
     */
    private void complete() {
        // A null listener means results were already delivered, so later calls do nothing.
        if (listener == null)
            return;

        // プロダクト情報を通知
        if (failed) {
            // Example: with two product types, if one answers BILLING_UNAVAILABLE and the other
            // SERVICE_DISCONNECTED, failed is set and RESULT_FAILED is sent, and any details
            // cached by an OK response are not delivered.
            listener.onResult(PurchaseKit.RESULT_FAILED, null, null);
        } else if (unavailable) {
            listener.onResult(PurchaseKit.RESULT_UNAVAILABLED, null, null);
        } else {
            // run cleared the cache before querying, so entries from earlier runs are not
            // included.
            GooglePlayProductData[] skuDetails = GooglePlayProductData.toArray(ProductDetailsCache.getValues());
            listener.onResult(PurchaseKit.RESULT_SUCCEEDED, null, skuDetails);
        }
        // コールバックの解除
        listener = null;
    }

    /**
     * QueryProductDetailsParamsを生成する
     * @param pProductType 商品タイプ
     * @return QueryProductDetailsParams
     */
    private QueryProductDetailsParams createProductDetailsParams(String pProductType) {
        // Example: IDs {"a","b"} with type SUBS give one query listing both a and b as SUBS.
        ArrayList<QueryProductDetailsParams.Product> productArray = new ArrayList();
        for (String pProductId : productIds) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(pProductId).setProductType(pProductType).build();
            productArray.add(product);
        }
        return QueryProductDetailsParams.newBuilder().setProductList(productArray).build();
    }

    @Override
    /**
     * 失敗時の処理
     * @param billingResult 結果
     */
    public void failed(BillingResult billingResult) {
        GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "get sku details failed"));
        // The cache is cleared so no partial details remain, and the listener is called directly;
        // unlike complete, this does not clear the listener.
        ProductDetailsCache.clear();
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                listener.onResult(PurchaseKit.RESULT_UNAVAILABLED, null, null);
                break;
            default:
                listener.onResult(PurchaseKit.RESULT_FAILED, null, null);
                break;
        }
    }

    @Override
    /**
     * 商品情報取得
     * @param helper BillingClientのハンドラ
     * @param billingClient BillingClient
     */
    public void run(BillingClientHandler helper, BillingClient billingClient) {
        ProductDetailsCache.clear();

        // 事前に取得した購入可能な商品タイプ別にquery処理を行う
        productTypes = helper.getProductTypes();
        // The queries run concurrently, each with its own listener object, but all of them share
        // this task's flags and counter. If the handler returns no types, no query is sent and
        // complete is never called.
        for (String pProductType : productTypes) {
            billingClient.queryProductDetailsAsync(createProductDetailsParams(pProductType), new InnerProductDetailsResponseListener());
        }
    }

    private class InnerProductDetailsResponseListener implements ProductDetailsResponseListener {
        /**
         * 商品情報取得結果受取時の処理
         * @param billingResult
         * @param productDetailsList
         */
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
            // 成功時以外の場合はエラーフラグを設定
            switch (billingResult.getResponseCode()) {
                default:
                    GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "getProductDetails failed"));
                    failed = true;
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    // コネクション確立中にアプリが中断された場合
                    GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "disconnected"));
                    failed = true;
                    break;
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    // 利用できない場合
                    GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "unavailable"));
                    unavailable = true;
                    break;
                case BillingClient.BillingResponseCode.OK:
                    // productDetailsListをキャッシュ
                    ProductDetailsCache.putAll(productDetailsList);
                    break;
            }

            // 最終処理
            synchronized (GooglePlayGetProductDetailTask.this) {
                queryResultCount++;
                if (queryResultCount == productTypes.size())
                    complete();
            }
        }
    }
}
