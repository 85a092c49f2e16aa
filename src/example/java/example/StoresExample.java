package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.services.amazon.AmazonPurchaseActivity;

/**
 * The example for the Amazon Appstore and au Market stores: this class plays the game engine, choosing a
 * store with PurchaseKit.setService(className) and calling PurchaseKit as the engine does. Every result
 * that reaches the engine is logged under the tag "Unity" and printed. The stores' stand-ins answer unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresExample {
    private Activity activity;

    @Before
    public void printLog() {
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void step(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("==== " + text);
    }

    @Test
    public void stores() {
        step("1. Amazon init");
        PurchaseKit.setCurrentActivity(activity);
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.amazon.AmazonAppStoreService");
        PurchaseKit.init();

        step("2. Amazon product details: 3 catalogue SKUs and 100 unknown ones, asked in 2 batches");
        String[] skus = new String[103];
        for (int i = 0; i < 100; i++) {
            skus[i] = "unknown_" + i;
        }
        skus[100] = "gem_120";
        skus[101] = "gem_1200";
        skus[102] = "starter_pack";
        PurchaseKit.updateProducts(skus);

        step("3. Amazon purchase (unpaid)");
        System.out.println("purchase started: " + PurchaseKit.purchase("gem_1200", "player-1"));
        step("3. a second purchase starts, so the lock was released");
        System.out.println("purchase started: " + PurchaseKit.purchase("gem_120", "player-1"));

        step("4. Amazon consume (no purchase is held unpaid, so the service is handed one receipt)");
        PurchaseKit.consume("no-such-id");
        Purchase purchase = new Purchase();
        purchase.id = "receipt-1";
        purchase.productId = "gem_120";
        PurchaseKit.getService().consume(purchase);

        step("5. Amazon resume (nothing held: nothing reported)");
        PurchaseKit.resume();

        step("6. AmazonPurchaseActivity: ACTION_GET_PURCHASE_UPDATES");
        Intent intent = new Intent(activity, AmazonPurchaseActivity.class)
                .putExtra(AmazonPurchaseActivity.EXTRA_PURCHASE_ACTION, AmazonPurchaseActivity.ACTION_GET_PURCHASE_UPDATES);
        System.out.println("finishing: " + Robolectric.buildActivity(AmazonPurchaseActivity.class, intent).setup().get().isFinishing());
        step("6. AmazonPurchaseActivity: ACTION_PURCHASE of starter_pack");
        intent = new Intent(activity, AmazonPurchaseActivity.class)
                .putExtra(AmazonPurchaseActivity.EXTRA_PURCHASE_ACTION, AmazonPurchaseActivity.ACTION_PURCHASE)
                .putExtra(AmazonPurchaseActivity.PURCHASE_SKU, "starter_pack");
        System.out.println("finishing: " + Robolectric.buildActivity(AmazonPurchaseActivity.class, intent).setup().get().isFinishing());

        step("7. au Market init (the licence check refuses)");
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.aumarket.AUMarketService");
        PurchaseKit.init();
        step("7. au Market purchase");
        System.out.println("purchase started: " + PurchaseKit.purchase("gem_120", "player-1"));
        step("7. au Market consume and resume (nothing happens)");
        PurchaseKit.getService().consume(purchase);
        PurchaseKit.resume();
        step("7. au Market product details");
        PurchaseKit.updateProducts(new String[]{"gem_120"});
        step("done");
    }
}
