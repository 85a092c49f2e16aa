package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;

/**
 * The example for the purchase kit on its default Google Play service: this class plays the game engine,
 * calls PurchaseKit as the engine does and idles the main looper, where the billing client answers. Every
 * result that reaches Delegate is logged under the tag "Unity" and printed. The billing stand-in stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseKitExample {
    @Before
    public void printLog() {
        ShadowLog.stream = System.out;
    }

    private static void job(String title) {
        System.out.println();
        System.out.println("== " + title);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void engineRunsThePurchaseKit() {
        PurchaseKit.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // The default service; set by name here because another example class may have chosen another store.
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.googleplay.GooglePlayService");

        job("2. init without a product list (Google Play), then held purchases are queried");
        PurchaseKit.init();
        idle();

        job("3. init with a product list");
        PurchaseKit.init(new String[]{"gem_100", "monthly_pass", "season_pass"});
        idle();

        job("4. updateProducts for ids in the catalogue and one that is not");
        PurchaseKit.updateProducts(new String[]{"gem_100", "monthly_pass", "no_such_item"});
        idle();

        job("5. purchase (unpaid), and a second purchase while one is in flight");
        System.out.println("purchase(gem_100) started: " + PurchaseKit.purchase("gem_100", "player-0001"));
        System.out.println("purchase(monthly_pass) while in flight started: " + PurchaseKit.purchase("monthly_pass", "player-0001"));
        idle();
        System.out.println("purchase(monthly_pass) after the result started: " + PurchaseKit.purchase("monthly_pass", "player-0001"));
        idle();

        job("6. consume of an id that no purchase holds does nothing");
        PurchaseKit.consume("GPA.unknown");
        idle();

        job("7. resume and restore with nothing held");
        PurchaseKit.resume();
        PurchaseKit.restore();
        idle();

        job("8. acknowledge through the service (nothing is held while unpaid)");
        Purchase purchase = new Purchase();
        purchase.id = "GPA.unknown";
        purchase.productId = "gem_100";
        PurchaseKit.getService().acknowledge(purchase);
        idle();
    }
}
