/*
 * Calls PurchaseKit's static entry points as the engine does, on the Google Play service, and
 * checks the Delegate calls that reach the engine through the "Unity" log tag. Because the kit,
 * the two Google Play caches and the billing switch are all static, setUp clears them so every
 * test starts unpaid, unlocked and with nothing held. results drains the log on each call, so each
 * list holds only what the previous call caused. buyPaid loads the products, drops their report
 * and then buys gem_100 in the chosen billing state.
 */
package jp.co.gu3.purchasekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.PaidBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import jp.co.gu3.purchasekit.services.googleplay.data.ProductDetailsCache;
import jp.co.gu3.purchasekit.services.googleplay.data.PurchasesCache;

/** The purchase kit on its default Google Play service, called as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPurchaseKitTest {
    private static final String[] IDS = {"gem_100", "monthly_pass", "season_pass"};
    /**
     * Purchase states from the billing library; PaidBilling.set takes one of them, and 0 means
     * unpaid.
     */
    private static final int PURCHASED = com.android.billingclient.api.Purchase.PurchaseState.PURCHASED;
    private static final int PENDING = com.android.billingclient.api.Purchase.PurchaseState.PENDING;

    @Before
    public void setUp() {
        // These are statics, so a paid state or a held purchase from an earlier test would carry
        // over without these resets.
        PaidBilling.set(0);
        PurchaseKit.service = null;
        // Releases the purchase lock left by a test that never saw its purchase finish; otherwise
        // the next purchase call returns false.
        PurchaseKit.unlock();
        PurchaseKit.orderedPurchases.clear();
        ProductDetailsCache.clear();
        for (String id : IDS) PurchasesCache.remove(id);
        PurchaseKit.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** What reached the engine since the last call, Delegate.log left out. */
    private static List<String> results() {
        // Idle first so the posted billing callbacks have logged, then clear so the next call
        // returns only newer messages. Delegate.log lines are skipped so the lists can be compared
        // exactly.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (!item.msg.startsWith("Delegate.log(")) results.add(item.msg);
        }
        ShadowLog.clear();
        return results;
    }

    /** Buys gem_100 with the billing stand-in switched to paid (test code only). */
    private static List<String> buyPaid(int purchaseState) {
        PaidBilling.set(purchaseState);
        PurchaseKit.updateProducts(IDS);
        // Drops the product report so the returned list holds only what the purchase caused.
        results();
        assertTrue(PurchaseKit.purchase("gem_100", "player-1"));
        return results();
    }

    @Test
    public void initWithoutProductsReportsSuccessThenQueriesHeldPurchases() {
        // With no product ids, init reports only initResult(0). After a paid purchase, a second
        // init also reports the held purchase with code 0, and its id starts with GPA.
        PurchaseKit.init();
        assertEquals(List.of("Delegate.initResult(0)"), results());
        buyPaid(PURCHASED);
        PurchaseKit.init();
        List<String> results = results();
        assertEquals("Delegate.initResult(0)", results.get(0));
        assertTrue(results.get(1).startsWith("Delegate.purchaseResult(0, null, [{id=GPA."));
        assertEquals(2, results.size());
    }

    @Test
    public void initWithProductsReportsPricedProductsWithoutTitleSuffixThenSuccess() {
        // The product report comes before initResult. season_pass is left out, and the price shows
        // the amount and currency code in parentheses.
        PurchaseKit.init(IDS);
        List<String> results = results();
        String products = results.get(0);
        assertTrue(products.startsWith("Delegate.updateProductResult(0, "));
        assertTrue(products.contains("{id=gem_100, title=100 Gems, description=A pouch of 100 gems., price=¥160 (160.0 JPY), type=inapp, period=null}"));
        assertTrue(products.contains("{id=monthly_pass, title=Monthly Pass, description=Daily gems for a month., price=¥480 (480.0 JPY), type=subs, period=P1M}"));
        // season_pass is a subscription without a price
        assertFalse(products.contains("season_pass"));
        assertEquals(List.of(products, "Delegate.initResult(0)"), results);
    }

    @Test
    public void updateProductsReportsOnlyCatalogueProducts() {
        // An unknown id is dropped silently: there is still one report, with code 0, listing only
        // gem_100.
        PurchaseKit.updateProducts(new String[]{"gem_100", "no_such_item"});
        List<String> results = results();
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("Delegate.updateProductResult(0, [{id=gem_100, "));
        assertFalse(results.get(0).contains("no_such_item"));
    }

    @Test
    public void unpaidPurchaseIsCanceledAndReleasesTheLock() {
        PurchaseKit.updateProducts(IDS);
        results();
        // The first purchase takes the lock and the second is refused. Once the looper runs, the
        // unpaid purchase is reported as 16 and the lock is released, so the third purchase is
        // accepted.
        assertTrue(PurchaseKit.purchase("gem_100", "player-1"));
        assertFalse(PurchaseKit.purchase("monthly_pass", "player-1"));
        assertEquals(List.of("Delegate.purchaseResult(16, null, null)"), results());
        assertTrue(PurchaseKit.purchase("monthly_pass", "player-1"));
    }

    @Test
    public void paidPurchaseIsReportedBlocksAnotherAndIsConsumed() {
        // A paid purchase is reported with code 0 and keyed in orderedPurchases by the same id.
        // Buying the held product again reports 17.
        List<String> results = buyPaid(PURCHASED);
        assertEquals(1, PurchaseKit.orderedPurchases.size());
        String id = PurchaseKit.orderedPurchases.keySet().iterator().next();
        assertTrue(results.get(0).startsWith("Delegate.purchaseResult(0, null, [{id=" + id + ", productId=gem_100, data0="));
        assertTrue(PurchaseKit.purchase("gem_100", "player-1"));
        assertEquals(List.of("Delegate.purchaseResult(17, null, null)"), results());

        // Consuming an unknown id reports nothing and leaves the map unchanged. Consuming the real
        // id empties the map, after which restore reports 48.
        PurchaseKit.consume("GPA.unknown");
        assertEquals(List.of(), results());
        assertEquals(1, PurchaseKit.orderedPurchases.size());
        PurchaseKit.consume(id);
        results();
        assertTrue(PurchaseKit.orderedPurchases.isEmpty());
        PurchaseKit.restore();
        assertEquals(List.of("Delegate.purchaseResult(48, null, null)"), results());
    }

    @Test
    public void pendingPurchaseTakesTheTokenHashAsIdAndBlocksAnother() throws Exception {
        List<String> results = buyPaid(PENDING);
        // a pending purchase has no order id yet
        String token = PurchasesCache.get("gem_100").getPurchaseToken();
        // %032x zero-pads the hex digest to 32 digits, since BigInteger drops leading zeros. The
        // pending purchase is reported as 33, and a second buy while it is pending as 34.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(token.getBytes())));
        assertTrue(results.get(0).startsWith("Delegate.purchaseResult(33, null, [{id=" + md5 + ", productId=gem_100, "));
        assertTrue(PurchaseKit.purchase("gem_100", "player-1"));
        assertEquals(List.of("Delegate.purchaseResult(34, null, null)"), results());
        // a restore that finds only a pending purchase finds no purchase history
        PurchaseKit.restore();
        assertEquals(List.of("Delegate.purchaseResult(48, null, null)"), results());
    }

    @Test
    public void resumeAndRestoreReportHeldPurchases() {
        // With nothing held, resume reports nothing. After a purchase, resume and restore each
        // report the held purchase with code 0 and the same id.
        PurchaseKit.resume();
        assertEquals(List.of(), results());
        buyPaid(PURCHASED);
        String held = "Delegate.purchaseResult(0, null, [{id=" + PurchaseKit.orderedPurchases.keySet().iterator().next() + ", productId=gem_100, ";
        PurchaseKit.resume();
        assertTrue(results().get(0).startsWith(held));
        PurchaseKit.restore();
        assertTrue(results().get(0).startsWith(held));
    }

    @Test
    public void acknowledgeOfAHeldPurchaseReportsTheBillingResult() {
        buyPaid(PURCHASED);
        // The held purchase is passed straight to the service. The result is reported as
        // acknowledgeResult(0), and the cached purchase is marked acknowledged.
        PurchaseKit.getService().acknowledge(PurchaseKit.orderedPurchases.values().iterator().next());
        assertEquals(List.of("Delegate.acknowledgeResult(0)"), results());
        assertTrue(PurchasesCache.get("gem_100").isAcknowledged());
    }
}
