/*
 * Activity that starts one Amazon purchasing step per launch, chosen by the EXTRA_PURCHASE_ACTION
 * extra, and then finishes at once. Both actions begin by asking PurchasingService for purchase
 * updates and registering a PurchaseUpdatesTask under the returned request id, handing it a
 * GetPurchaseUpdatesCallback for the outcome. The updates action forwards stored purchases to
 * PurchaseKit.buyResponseListener. The purchase action first checks whether the SKU is already
 * owned and only then calls PurchasingService.purchase, reporting code 17 for an owned product and
 * 1 when the updates request fails.
 */
package jp.co.gu3.purchasekit.services.amazon;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.PurchasingService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.MetaPurchase;
import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;

import com.amazon.device.iap.model.Receipt;

/**
 * Amazon中の処理を行うActivity.
 */
public class AmazonPurchaseActivity extends Activity {

    /**
     * 呼び出すActivityの実行内容を渡す際に，引数に設定する値のキー.
     * [例] Intent i = new Intent(Activity.this, AmazonPurchaseActivity.class);
     *      i.putExtra(AmazonPurchaseActivity.EXTRA_PURCHASE_ACTION, AmazonPurchaseActivity.ACTION_PURCHASE);
     */
    public static final String EXTRA_PURCHASE_ACTION = "jp.co.gu3.purchasekit.services.amazon.AmazonPurchaseActivity.ExtraPurchaseAction";

    /**
     * 商品を購入する際にSKUを渡すために使用.
     * [例] Intent i = new Intent(Activity.this, AmazonPurchaseActivity.class);
     *      i.putExtra(AmazonPurchaseActivity.PURCHASE_SKU,"PRODUCT_ID");
     */
    public static final String PURCHASE_SKU = "PURCHASE_SKU";

    /**
     * 保存してある購入の情報を取得するためのパラメータ.
     * [例] AmazonPurchaseActivity.ACTION_GET_PURCHASE_UPDATES
     */
    public static final String ACTION_GET_PURCHASE_UPDATES = "ACTION_GET_PURCHASE_UPDATES";

    /**
     * 商品を購入するためのパラメータ.
     * [例] AmazonPurchaseActivity.ACTION_PURCHASE
     */
    public static final String ACTION_PURCHASE = "ACTION_PURCHASE";

    @Override
    public void onResume(){
        super.onResume();

        Intent intent = getIntent();
        String action = intent.getStringExtra(EXTRA_PURCHASE_ACTION);
        final String method = "java.AmazonPurchaseActivity.onResume";
        Delegate.log(0, method, MessageFormat.format("onResume called! - action: {0}", action));

        // A switch on a String calls equals on the value, so a missing extra (null) throws
        // NullPointerException; an unknown action matches no case and goes straight to finish()
        // with nothing started.
        switch(action){
            case ACTION_GET_PURCHASE_UPDATES:
                getPurchaseUpdates();
                break;

            case ACTION_PURCHASE:
                purchase(intent.getStringExtra(PURCHASE_SKU));
                break;

        }

        // finish() does not wait for the request issued above; its outcome is delivered later
        // through the registered callback.
        finish();
    }

    /**
     * 購入情報取得の結果を受け取る.
     */
    public interface GetPurchaseUpdatesCallback {
        /**
         * getPurchaseUpdates treats this first argument as the user id and copies it into
         * MetaPurchase.data0.
         */
        void succeeded(String userId, ArrayList<Purchase> purchases);
        void failed(String requestId, String responseStatus);
    }

    /**
     * Each call starts a new request with true as the reset argument and registers the task under
     * the RequestId that getPurchaseUpdates returns, so the response can be matched back to this
     * callback.
     */
    private void callGetPurchaseUpdates(GetPurchaseUpdatesCallback callback){

        // A fresh list per request keeps the purchases of overlapping requests apart; it is handed
        // to PurchaseUpdatesTask together with the callback.
        final ArrayList<Purchase> purchaseArrayList = new ArrayList<>();

        TaskManager.add(PurchasingService.getPurchaseUpdates(true), new PurchaseUpdatesTask(this, purchaseArrayList, callback));
    }

    private void cancelReceipt(Receipt receipt){
        throw null;
    }

    private List<Receipt> toValidReceiptList(List<Receipt> receipts){
        final List<Receipt> validReceipts = new ArrayList<>();
        Iterator<Receipt> iterator = receipts.iterator();
        if (iterator.hasNext()) {
            iterator.next().getClass();
            throw new ClassCastException();
        }
        return validReceipts;
    }

    /**
     * 保存してある購入の情報を取得する.
     */
    private void getPurchaseUpdates(){
        callGetPurchaseUpdates(new GetPurchaseUpdatesCallback() {
            @Override
            public void succeeded(String userId, ArrayList<Purchase> purchases) {
                int orderCount = purchases.size();
                // Nothing is reported for an empty result, so the listener sees only non-empty
                // lists, with the user id in data0.
                if (orderCount > 0) {
                    MetaPurchase metaOrder = new MetaPurchase();
                    metaOrder.data0 = userId;
                    PurchaseKit.buyResponseListener.onResult(0, metaOrder, purchases.toArray(new Purchase[orderCount]));
                }
            }

            @Override
            public void failed(String requestId, String responseStatus) {
                Delegate.log(1, "java.AmazonPurchaseActivity.getPurchasesUpdates", MessageFormat.format("failed - RequestId: {0}, PurchaseUpdatesResponseStatus: {1}", requestId, responseStatus));
            }
        });
    }

    /**
     * 商品を購入する.
     */
    private void purchase(final String sku){
        callGetPurchaseUpdates(new GetPurchaseUpdatesCallback() {
            @Override
            public void succeeded(String requestId, ArrayList<Purchase> purchases) {
                // Linear scan over the returned purchases: the first productId equal to sku ends
                // the flow with code 17 and no store call. Example: purchases [A, B] with sku B
                // reports 17 and never calls PurchasingService.purchase.
                for(int i=0; i<purchases.size(); i++){
                    // すでに保有している商品
                    if(purchases.get(i).productId.equals(sku)){
                        Delegate.log(0, "java.AmazonPurchaseActivity.purchase", MessageFormat.format("already owned - productId: {0}", sku));
                        PurchaseKit.buyResponseListener.onResult(17, null, null);
                        return;
                    }
                }
                // The result arrives in AmazonAppStoreService.onPurchaseResponse.
                PurchasingService.purchase(sku);
            }

            @Override
            public void failed(String requestId, String responseStatus) {
                Delegate.log(1, "java.AmazonPurchaseActivity.purchase", MessageFormat.format("failed - RequestId: {0}, PurchaseUpdatesResponseStatus: {1}", requestId, responseStatus));
                // A failed ownership check stops the purchase; the listener gets code 1 with
                // neither metadata nor purchases.
                PurchaseKit.buyResponseListener.onResult(1, null, null);
            }
        });
    }
}
