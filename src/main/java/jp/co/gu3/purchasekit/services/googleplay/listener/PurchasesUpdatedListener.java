/*
 * Receives purchase-flow results from the billing client and turns them into GooglePlayService
 * callbacks. onPurchasesUpdated logs the result and branches on its response code: three named
 * codes and every other failure end in purchaseFailed with a numeric code, while OK goes to
 * processPurchases. That method first caches the purchases in PurchasesCache. It then splits them
 * by state with filterPurchaseList, converts each group with GooglePlayPurchaseData.toArray, and
 * reports purchased items before pending ones through purchaseSucceeded.
 */
package jp.co.gu3.purchasekit.services.googleplay.listener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import jp.co.gu3.purchasekit.services.googleplay.BillingClientHandler;
import jp.co.gu3.purchasekit.services.googleplay.GooglePlayService;
import jp.co.gu3.purchasekit.services.googleplay.data.GooglePlayPurchaseData;
import jp.co.gu3.purchasekit.services.googleplay.data.PurchasesCache;
import jp.co.gu3.purchasekit.services.googleplay.log.GooglePlayLogUtil;

public class PurchasesUpdatedListener implements com.android.billingclient.api.PurchasesUpdatedListener {
    private static final String TAG = "java.PurchasesUpdatedListener";

    private BillingClientHandler handler;

    public PurchasesUpdatedListener(BillingClientHandler handler) {
        this.handler = handler;
    }

    /**
     * 購入更新時の処理
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        // 購入結果のログを出力
        String message =
                "purchaseList updated - " + (purchaseList == null ? "[purchaseList is null]" : "count: " + purchaseList.size());
        // The result is logged for every response code before branching, including OK.
        GooglePlayLogUtil.logInfo(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, message));
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // 商品を既に購入している場合
                GooglePlayService.purchaseFailed(17);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // ユーザーが購入をキャンセルした場合
                GooglePlayService.purchaseFailed(16);
                break;
            case BillingClient.BillingResponseCode.OK:
                // 処理成功の場合
                processPurchases(purchaseList);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                // サービスに接続できなかった場合
                GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "disconnected"));
                // Disconnection gets its own warning text but reports the same failure code as the
                // default branch.
                GooglePlayService.purchaseFailed(1);
                break;
            default:
                // 処理失敗の場合
                GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "purchase update failed"));
                GooglePlayService.purchaseFailed(1);
                break;
        }
    }

    /**
     * 購入状態毎に購入完了処理に仕分ける
     *
     * @param purchaseList 購入情報群
     */
    private void processPurchases(List<Purchase> purchaseList) {
        // For a null list, logging and caching are skipped. The filters below then return null,
        // toArray turns that into empty arrays, and no success callback fires.
        if (purchaseList != null) {
            // 購入情報群をログに出力
            GooglePlayLogUtil.logPurchaseList(purchaseList);
            // キャッシュを更新しておく
            PurchasesCache.putAll(purchaseList);
        }
        // 購入済みと判定される商品群を抽出
        List<Purchase> purchasedList = filterPurchaseList(
                purchaseList,
                Purchase.PurchaseState.PURCHASED
        );
        // 購入済みと判定される商品群を購入完了処理に渡す
        GooglePlayPurchaseData[] dataArray = GooglePlayPurchaseData.toArray(purchasedList);
        // Success is reported only for a non-empty group, so an OK result with no purchased items
        // makes no call here. Purchases in any state other than PURCHASED or PENDING are never
        // reported.
        if (dataArray.length > 0) {
            GooglePlayService.purchaseSucceeded(0, dataArray);
        }
        // 保留中と判定される商品群を抽出
        List<Purchase> pendingPurchaseList = filterPurchaseList(
                purchaseList,
                Purchase.PurchaseState.PENDING
        );
        dataArray = GooglePlayPurchaseData.toArray(pendingPurchaseList);
        if (dataArray.length > 0) {
            // Pending purchases go through the same success callback as purchased ones, told apart
            // only by the first argument.
            GooglePlayService.purchaseSucceeded(33, dataArray);
        }
    }

    /**
     * 購入状態で購入情報群を抽出する
     *
     * @param purchaseList    購入情報群
     * @param purchaseState   抽出する状態
     * @return                状態抽出後の購入情報群
     */
    public List<Purchase> filterPurchaseList(List<Purchase> purchaseList, int purchaseState) {
        // Null in gives null out rather than an empty list, which toArray accepts. Matching
        // purchases keep their input order.
        if (purchaseList == null) return null;
        List<Purchase> filteredPurchaseList = new ArrayList<>();
        for (Purchase purchase : purchaseList) {
            if (purchase.getPurchaseState() == purchaseState) {
                filteredPurchaseList.add(purchase);
            }
        }
        return filteredPurchaseList;
    }
}
