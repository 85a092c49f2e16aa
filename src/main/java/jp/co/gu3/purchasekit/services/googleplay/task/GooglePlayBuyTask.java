/*
 * Starts a Google Play purchase of one product for one account, but only after checking that no
 * purchase of it is already held. run queries the user's purchases for every product type the
 * handler reports. The callback from createCallback reports a failure code to GooglePlayService if
 * the product is found, and otherwise calls launchBillingFlow. That method builds the flow
 * parameters from the cached ProductDetails and a salted SHA-1 hash of the account ID, then opens
 * the billing dialog on the current activity. Only failures to start the flow are reported from
 * here.
 */
package jp.co.gu3.purchasekit.services.googleplay.task;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.services.googleplay.BillingClientHandler;
import jp.co.gu3.purchasekit.services.googleplay.GooglePlayService;
import jp.co.gu3.purchasekit.services.googleplay.data.ProductDetailsCache;
import jp.co.gu3.purchasekit.services.googleplay.log.GooglePlayLogUtil;

public class GooglePlayBuyTask implements IBillingClientTask {
    private static final String TAG = "java.GooglePlayBuyTask";
    /**
     * Appended to the account ID before hashing, so the ID sent to Google Play is the hash of both
     * together.
     */
    private static final String HASH_SALT = "REPLACE_WITH_HASH_SALT";
    private String productId;
    private String accountId;

    /**
     * コンストラクタ
     * @param productId プロダクトID
     * @param accountId アカウントID
     */
    public GooglePlayBuyTask(String productId, String accountId) {
        this.productId = productId;
        this.accountId = accountId;
    }

    /**
     * BillingFlowParamsを生成する
     * @return BillingFlowParams
     */
    private BillingFlowParams createBillingFlowParams() {
        // プロダクト情報取得
        ProductDetails productDetails = ProductDetailsCache.get(productId);
        // The details must already be in ProductDetailsCache, where GooglePlayGetProductDetailTask
        // stores them; launchBillingFlow reports a miss as code 1.
        if (productDetails == null) {
            GooglePlayLogUtil.logWarn(TAG, "can't get ProductDetails - productId: " + productId);
            return null;
        }

        // アカウントIDをHASHに変換
        String obfuscatedAccountId = createHash(accountId);
        if (obfuscatedAccountId == null)
            return null;

        // 商品IDの設定
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);

        // 定期商品の場合はoffertoken指定
        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
            // Subscriptions need an offer token, and the first listed offer is always the one
            // taken.
            builder.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams.ProductDetailsParams productDetailsParams = builder.build();

        // パラメータ生成
        return BillingFlowParams.newBuilder().setProductDetailsParamsList(Arrays.asList(productDetailsParams)).setObfuscatedAccountId(obfuscatedAccountId).build();
    }

    /**
     * 既存の購入情報を確認し、問題なければ購入処理を行うコールバックを生成する
     * @return 購入情報確認用のコールバック
     */
    private GooglePlayGetPurchasesTask.QueryPurchaseCallback createCallback(BillingClient billingClient) {
        return new GooglePlayGetPurchasesTask.QueryPurchaseCallback(){
            @Override
            public void call(List<Purchase> purchaseList) {
                GooglePlayLogUtil.logInfo(TAG, "query purchase callback - purchaseList.size: " + purchaseList.size());

                // A purchase may cover several products, so every product of every purchase is
                // compared with this one. The first match reports a failure and returns without
                // opening the dialog: a PENDING purchase of this product gives 34, and one in any
                // other state gives 17.
                for (Purchase purchase : purchaseList) {
                    for (String pPurchaseId : purchase.getProducts()) {
                        GooglePlayLogUtil.logInfo(TAG, "purchaseList - productId: " + pPurchaseId);

                        // 対象商品以外はスキップ
                        if (!productId.equals(pPurchaseId))
                            continue;

                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            // 保留中で課金情報にあった = すでに課金済リクエスト中
                            GooglePlayService.purchaseFailed(34);
                        } else {
                            // 通常エラー
                            GooglePlayService.purchaseFailed(17);
                        }
                        return;
                    }
                }

                // 未処理の課金情報がない場合は購入処理を実行
                launchBillingFlow(billingClient);
            }
        };
    }

    /**
     * ハッシュを生成
     * @param sourceValue ハッシュ化する値
     * @return ハッシュ
     */
    private String createHash(String sourceValue) {
        String value = null;
        // A null sourceValue is concatenated as the text "null" rather than throwing.
        try {
            // saltを付加
            value = sourceValue + HASH_SALT;

            // MessageDigestでハッシュ化
            MessageDigest digest = null;
            String algorithmName = "SHA-1";
            digest = MessageDigest.getInstance(algorithmName);
            // The 20 digest bytes are read as a positive BigInteger and printed with %040x, which
            // restores the leading zeros that BigInteger drops; for example, a digest starting 00
            // 0f prints as 37 digits on its own, and the padding brings it back to 40.
            byte[] digestBytes = digest.digest(value.getBytes());

            // 16進数の文字列に変換
            return String.format("%040x", new BigInteger(1, digestBytes));
        } catch (NoSuchAlgorithmException e) {
            // 要因: 指定したアルゴリズムをサポートしない場合
            GooglePlayLogUtil.logWarn(TAG, String.format("can't create hash - accountId:%s, algorithm:%s, message:%s", sourceValue, "SHA-1", e.getMessage()));
            return null;
        }
    }

    /**
     * ダイアログを表示して購入処理を行う
     * @param billingClient BillingClient
     */
    private void launchBillingFlow(BillingClient billingClient) {
        // 購入処理
        BillingFlowParams billingFlowParams = createBillingFlowParams();
        // Null means either missing details or a failed hash; both are reported as code 1 without
        // opening the dialog.
        if (billingFlowParams == null) {
            GooglePlayService.purchaseFailed(1);
            return;
        }
        Activity activity = PurchaseKit.getCurrentActivity();
        GooglePlayLogUtil.logInfo(TAG, "launchBillingFlow - productId: " + productId);
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        // Only the immediate result of opening the dialog is handled here; on OK the purchase
        // outcome arrives later through the billing client's purchase listener. Codes other than
        // the three listed cases fall to default and give 1, while BILLING_UNAVAILABLE gives 2.
        switch (billingResult.getResponseCode()) {
            default:
                // ダイアログの表示に失敗した場合
                GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "launchBillingFlow failed - productId: " + productId));
                GooglePlayService.purchaseFailed(1);
                break;
            case BillingClient.BillingResponseCode.OK:
                // 成功時は何もしない
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                // コネクション確立中にアプリが中断された場合
                GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "disconnected - productId: " + productId));
                GooglePlayService.purchaseFailed(1);
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                // 利用できない場合
                GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "billing unavailable - productId: " + productId));
                GooglePlayService.purchaseFailed(2);
                break;
        }
    }

    @Override
    /**
     * 購入処理失敗時の処理
     * @param billingResult 結果
     */
    public void failed(BillingResult billingResult) {
        GooglePlayLogUtil.logWarn(TAG, GooglePlayLogUtil.getBillingResultLogMessage(billingResult, "purchase failed - productId: " + productId));
        // BILLING_UNAVAILABLE maps to code 2 and any other code to 1, the same mapping
        // launchBillingFlow uses.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                GooglePlayService.purchaseFailed(2);
                break;
            default:
                GooglePlayService.purchaseFailed(1);
                break;
        }
    }

    @Override
    /**
     * 購入処理
     * @param helper BillingClientのハンドラ
     * @param billingClient BillingClient
     */
    public void run(BillingClientHandler helper, BillingClient billingClient) {
        GooglePlayLogUtil.logInfo(TAG, "buy - productId: " + productId + ", accountId: " + accountId);
        // The callback keeps billingClient so that the same client opens the flow once every
        // product-type query has answered.
        new GooglePlayGetPurchasesTask.QueryPurchase(helper.getProductTypes()).run(billingClient, createCallback(billingClient));
    }
}
