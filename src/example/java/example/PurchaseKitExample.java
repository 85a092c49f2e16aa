/*
 * Runs the purchase kit through three store services in turn. It switches services with setService
 * and calls init, product updates, purchase, consume, resume and restore as the engine would, with
 * a header printed before each call. The current activity is set once, before the first service is
 * chosen. Store answers arrive on the main looper, so each header call idles it first.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.services.amazon.AmazonPurchaseActivity;

/**
 * The example for the purchase kit: this class plays the game engine, chooses each store (Google Play, Amazon
 * Appstore, au Market) with PurchaseKit.setService(className), calls the kit as the engine does and idles the
 * main looper, where the stores answer. Every result that reaches the engine is logged under the tag "Unity"
 * and printed. The stores' stand-ins stay unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseKitExample {
    /**
     * Idling before the header places the output of the previous call above the next header
     * instead of below it.
     */
    private static void job(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + title);
    }

    @Test
    public void engineRunsThePurchaseKit() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseKit.setCurrentActivity(activity);
        // Only id and productId are filled, and this one object goes to every consume and
        // acknowledge below, whichever service is current.
        Purchase purchase = new Purchase();
        purchase.id = "order-1";
        purchase.productId = "gem_100";

        job("Google Play: init, then held purchases are queried");
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.googleplay.GooglePlayService");
        PurchaseKit.init();
        job("Google Play: init with a product list");
        PurchaseKit.init(new String[]{"gem_100"});
        job("Google Play: updateProducts");
        PurchaseKit.updateProducts(new String[]{"gem_100"});
        job("Google Play: purchase (unpaid)");
        System.out.println("purchase started: " + PurchaseKit.purchase("gem_100", "player-1"));
        job("Google Play: consume");
        // getService() returns the service last chosen with setService, so this consume reaches
        // the first store service.
        PurchaseKit.getService().consume(purchase);
        job("Google Play: resume (nothing held: nothing reported)");
        PurchaseKit.resume();
        job("Google Play: restore");
        PurchaseKit.restore();
        job("Google Play: acknowledge");
        PurchaseKit.getService().acknowledge(purchase);

        job("Amazon: init");
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.amazon.AmazonAppStoreService");
        PurchaseKit.init();
        job("Amazon: updateProducts");
        PurchaseKit.updateProducts(new String[]{"gem_1200"});
        job("Amazon: purchase (unpaid)");
        System.out.println("purchase started: " + PurchaseKit.purchase("gem_120", "player-1"));
        job("Amazon: consume");
        PurchaseKit.getService().consume(purchase);
        job("Amazon: resume");
        PurchaseKit.resume();
        job("Amazon: AmazonPurchaseActivity, ACTION_PURCHASE of starter_pack");
        // The activity is started by hand with the action and SKU extras its own constants name,
        // not through the kit.
        Intent intent = new Intent(activity, AmazonPurchaseActivity.class)
                .putExtra(AmazonPurchaseActivity.EXTRA_PURCHASE_ACTION, AmazonPurchaseActivity.ACTION_PURCHASE)
                .putExtra(AmazonPurchaseActivity.PURCHASE_SKU, "starter_pack");
        // setup() drives create, start and resume, so isFinishing reports whether the activity
        // finished itself during them.
        System.out.println("finishing: " + Robolectric.buildActivity(AmazonPurchaseActivity.class, intent).setup().get().isFinishing());

        job("au Market: init (the licence check refuses)");
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.aumarket.AUMarketService");
        PurchaseKit.init();
        job("au Market: purchase");
        System.out.println("purchase started: " + PurchaseKit.purchase("gem_120", "player-1"));
        job("au Market: consume");
        PurchaseKit.getService().consume(purchase);
        job("au Market: resume (refused: nothing happens)");
        PurchaseKit.resume();
        job("au Market: updateProducts");
        PurchaseKit.updateProducts(new String[]{"gem_120"});
        job("done");
    }
}
