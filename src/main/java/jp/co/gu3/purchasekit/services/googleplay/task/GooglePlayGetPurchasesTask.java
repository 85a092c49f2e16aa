/*
 * Reads the user's current purchases for every product type and passes them on. QueryPurchase
 * sends one query per type, collects the OK results into one list and calls its callback once
 * every type has answered. This task's callback caches the purchases and reports the purchased
 * ones to GooglePlayService, while GooglePlayBuyTask reuses QueryPurchase with its own callback.
 * In restore mode an empty result is reported as a failure.
 */
package jp.co.gu3.purchasekit.services.googleplay.task;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import jp.co.gu3.purchasekit.services.googleplay.BillingClientHandler;
import jp.co.gu3.purchasekit.services.googleplay.GooglePlayService;
import jp.co.gu3.purchasekit.services.googleplay.data.GooglePlayPurchaseData;
import jp.co.gu3.purchasekit.services.googleplay.data.PurchasesCache;
import jp.co.gu3.purchasekit.services.googleplay.log.GooglePlayLogUtil;

public class GooglePlayGetPurchasesTask implements IBillingClientTask {
    private static final String TAG = "java.GooglePlayGetPurchasesTask";
    /**
     * Only affects empty results: when true they are reported with code 48, and when false nothing
     * is reported.
     */
    private boolean isRestore;

    /**
     * コンストラクタ
     * @param isRestore リストア用途の場合はtrue
     */
    public GooglePlayGetPurchasesTask(boolean isRestore) {
        this.isRestore = isRestore;
    }

    /**
     * 処理完了時の挙動
     * @param purchaseList 購入履歴一覧
     */
    private void complete(List<Purchase> purchaseList) {
        // A result with nothing purchased is reported only for restore, with code 48. A normal
        // query with no purchases reports nothing.
        if (purchaseList.size() > 0) {
            processPurchases(purchaseList);
        } else if (isRestore) {
            // リストアの場合は購入履歴なし
            GooglePlayService.purchaseFailed(48);
        }
    }

    /**
     * 購入処理呼び出し
     * @param purchases 購入履歴一覧
     */
    private void processPurchases(List<Purchase> purchases) {
        if (purchases != null) {
            // 購入情報をキャッシュ
            GooglePlayLogUtil.logPurchaseList(purchases);
            PurchasesCache.putAll(purchases);
        }

        // The reported array is built from the cache after the put, not from the argument, so it
        // holds whatever getPurchasedValues returns; if that yields nothing, a restore still ends
        // with code 48.
        GooglePlayPurchaseData[] newPurchaseArray = GooglePlayPurchaseData.toArray(PurchasesCache.getPurchasedValues());
        if (newPurchaseArray.length > 0)
            GooglePlayService.purchaseSucceeded(0, newPurchaseArray);
        else if (isRestore)
            GooglePlayService.purchaseFailed(48);
    }

    @Override
    /**
     * 失敗時の処理
     * @param billingResult 結果
     */
    public void failed(BillingResult billingResult) {
        // Only logs; no result reaches GooglePlayService, even for a restore.
        GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "get purchase failed"));
    }

    @Override
    /**
     * 購入履歴取得
     * @param helper BillingClientのハンドラ
     * @param billingClient BillingClient
     */
    public void run(BillingClientHandler helper, BillingClient billingClient) {
        if (isRestore)
            GooglePlayLogUtil.logInfo(TAG, "run restore");

        new QueryPurchase(helper.getProductTypes()).run(billingClient, new QueryPurchaseCallback() {
            @Override
            public void call(List<Purchase> purchaseList) {
                complete(purchaseList);
            }
        });
    }

    /**
     * Receives the purchases from all product types merged into one list.
     */
    public interface QueryPurchaseCallback {
        void call(List<Purchase> purchaseList);
    }

    public static class QueryPurchase implements PurchasesResponseListener {
        private static final String TAG = "java.GooglePlayGetPurchasesTask.QueryPurchase";
        /**
         * Shared by all responses of one run, and also used as their lock.
         */
        private List<Purchase> allPurchaseList = new ArrayList();
        /**
         * Never reset, so one QueryPurchase instance serves a single run.
         */
        private int queryResultCount = 0;
        private List<String> productTypes;
        private QueryPurchaseCallback callback;

        public QueryPurchase(List<String> productTypes) {
            this.productTypes = productTypes;
        }

        private QueryPurchasesParams createQueryPurchasesParams(String pProductType) {
            // 未処理の課金アイテムの一覧を取得
            return QueryPurchasesParams.newBuilder().setProductType(pProductType).build();
        }

        /**
         * 結果取得
         * @param billingResult
         * @param purchaseList
         */
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
            synchronized (allPurchaseList) {
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        // Only OK responses add purchases, and an error for one type just leaves
                        // its purchases out while the callback still fires. Example: INAPP answers
                        // OK with two purchases and SUBS answers SERVICE_DISCONNECTED, so the
                        // callback gets a list of two.
                        allPurchaseList.addAll(purchaseList);
                        break;
                    default:
                        // 何らかエラー
                        GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "queryPurchases failed"));
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        // コネクション確立中にアプリが中断された場合
                        GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "disconnected"));
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        // 利用できない場合
                        GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "unavailable"));
                        break;
                }

                // 最終処理
                queryResultCount++;
                // The callback runs while the lock is still held and receives the shared list
                // itself.
                if (queryResultCount == productTypes.size())
                    callback.call(allPurchaseList);
            }
        }

        public void run(BillingClient billingClient, QueryPurchaseCallback callback) {
            // Set before any query is sent, because a response can arrive and need the callback
            // before the loop ends. If productTypes is empty, nothing is sent and the callback is
            // never called.
            this.callback = callback;

            for (String pProductType : productTypes) {
                billingClient.queryPurchasesAsync(createQueryPurchasesParams(pProductType), this);
            }
        }
    }
}
