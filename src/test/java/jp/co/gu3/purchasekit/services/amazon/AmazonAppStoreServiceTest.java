/*
 * Runs PurchaseKit on AmazonAppStoreService, chosen by class name in setUp, against the Amazon
 * purchasing service that PurchasingSwitch sets paid or unpaid. held is the purchasing service's
 * own receipt list as returned by reset, so tests read receipt ids from it and see consume remove
 * entries. results filters the "Unity" log by call prefix without clearing it, so within a test
 * the counts cover every message so far, and last takes the newest. The After method sets the
 * service unpaid again so a paid test does not leak into the next.
 */
package jp.co.gu3.purchasekit.services.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.amazon.device.iap.model.RequestId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import com.amazon.device.iap.PurchasingSwitch;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import jp.co.gu3.purchasekit.PurchaseKit;

@RunWith(RobolectricTestRunner.class)
public class AmazonAppStoreServiceTest {
    /**
     * The user part every successful purchase result carries here, with data1 null.
     */
    private static final String USER = "{data0=amzn1.account.EXAMPLE, data1=null}";
    private List<Receipt> held;
    private Activity activity;

    @Before
    public void setUp() {
        held = PurchasingSwitch.reset(false);
        // Clearing the outstanding requests lets the batch test count exactly the requests it
        // causes.
        TaskManager.items.clear();
        PurchaseKit.unlock();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseKit.setCurrentActivity(activity);
        // The service is picked by its fully qualified class name.
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.amazon.AmazonAppStoreService");
    }

    @After
    public void unpaid() {
        PurchasingSwitch.reset(false);
    }

    /** The engine's messages that start with "Delegate." + call, once the main looper is idle. */
    private static List<String> results(String call) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("Delegate." + call)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    private static String last(String call) {
        List<String> found = results(call);
        return found.get(found.size() - 1);
    }

    private String bought(int i, String sku) {
        // The expected entry for receipt i of held, with both data fields null.
        return "{id=" + held.get(i).getReceiptId() + ", productId=" + sku + ", data0=null, data1=null}";
    }

    @Test
    public void initSucceedsAndReportsNoPurchases() {
        PurchaseKit.init();
        assertEquals(List.of("Delegate.initResult(0)"), results("initResult"));
        assertTrue(results("purchaseResult").isEmpty());
    }

    @Test
    public void productDetailsAreAskedInBatchesOf100AndReportedOnce() {
        // 250 skus in batches of 100 make 3 requests (100, 100 and 50). The known skus sit at
        // indexes 0, 150 and 249, one in each batch, yet they come back in a single report after
        // one main looper task.
        String[] skus = new String[250];
        for (int i = 0; i < skus.length; i++) {
            skus[i] = "unknown_" + i;
        }
        skus[0] = "gem_120";
        skus[150] = "gem_1200";
        skus[249] = "starter_pack";
        PurchaseKit.updateProducts(skus);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(3, TaskManager.items.size());
        List<String> reports = results("updateProductResult");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).startsWith("Delegate.updateProductResult(0, ["));
        assertTrue(reports.get(0).contains("{id=gem_1200, title=1200 gems, description=A chest of gems, price=¥1,200 (1200.0 JPY)"));
        assertTrue(reports.get(0).contains("{id=gem_120,") && reports.get(0).contains("{id=starter_pack,"));
    }

    @Test
    public void purchaseFailsUnpaidSucceedsPaidAndIsOwnedOnce() {
        // Unpaid, the purchase reports 1. Paid, it reports 0 with USER and the new receipt. Buying
        // the owned sku again reports 17.
        PurchaseKit.purchase("gem_120", "player");
        assertEquals("Delegate.purchaseResult(1, null, null)", last("purchaseResult"));
        PurchasingSwitch.reset(true);
        assertTrue(PurchaseKit.purchase("gem_120", "player"));
        assertEquals("Delegate.purchaseResult(0, " + USER + ", [" + bought(0, "gem_120") + "])", last("purchaseResult"));
        PurchaseKit.purchase("gem_120", "player");
        assertEquals("Delegate.purchaseResult(17, null, null)", last("purchaseResult"));
    }

    @Test
    public void consumeFulfillsTheReceiptAndForgetsThePurchase() {
        PurchasingSwitch.reset(true);
        PurchaseKit.purchase("gem_1200", null);
        results("purchaseResult");
        String id = held.get(0).getReceiptId();
        // The second consume of the same id adds no notifyFulfillment log line and the receipt
        // list ends empty, so the fulfilled receipt is not fulfilled twice.
        PurchaseKit.consume(id);
        PurchaseKit.consume(id);
        assertTrue(held.isEmpty());
        assertEquals(List.of("Delegate.log(0, java.AmazonAppStoreService.consume, notifyFulfillment call - receiptId: " + id + ")"),
                results("log(0, java.AmazonAppStoreService.consume"));
    }

    @Test
    public void resumeReportsEveryPageOnce() {
        PurchasingSwitch.reset(true);
        for (String sku : new String[]{"gem_120", "gem_1200", "starter_pack"}) {
            PurchaseKit.purchase(sku, null);
            results("purchaseResult");
        }
        // Three purchases report one result each and resume adds one more, making 4. The last
        // result lists every receipt in the order it was bought.
        PurchaseKit.resume();
        assertEquals(4, results("purchaseResult").size());
        assertEquals("Delegate.purchaseResult(0, " + USER + ", [" + bought(0, "gem_120") + ", " + bought(1, "gem_1200")
                + ", " + bought(2, "starter_pack") + "])", last("purchaseResult"));
    }

    private AmazonPurchaseActivity start(String action, String sku) {
        // The action and sku travel as intent extras; setup runs the activity through its start-up
        // lifecycle.
        Intent intent = new Intent(activity, AmazonPurchaseActivity.class)
                .putExtra(AmazonPurchaseActivity.EXTRA_PURCHASE_ACTION, action).putExtra(AmazonPurchaseActivity.PURCHASE_SKU, sku);
        return Robolectric.buildActivity(AmazonPurchaseActivity.class, intent).setup().get();
    }

    @Test
    public void purchaseActivityBuysOnceReportsUpdatesAndFinishes() {
        PurchasingSwitch.reset(true);
        // The activity finishes after buying. A second buy of the same sku reports 17, and the
        // updates action reports the held purchase again, giving the three results in this order.
        assertTrue(start(AmazonPurchaseActivity.ACTION_PURCHASE, "gem_120").isFinishing());
        String purchased = "Delegate.purchaseResult(0, " + USER + ", [" + bought(0, "gem_120") + "])";
        assertEquals(purchased, last("purchaseResult"));
        start(AmazonPurchaseActivity.ACTION_PURCHASE, "gem_120");
        assertEquals("Delegate.purchaseResult(17, null, null)", last("purchaseResult"));
        assertTrue(start(AmazonPurchaseActivity.ACTION_GET_PURCHASE_UPDATES, null).isFinishing());
        assertEquals(List.of(purchased, "Delegate.purchaseResult(17, null, null)", purchased), results("purchaseResult"));
    }

    @Test
    public void priceIsTheFirstNumberWithoutCommas() {
        // "$0.99" gives 0.99, and text with no number, such as "free", gives 0.0.
        assertEquals(0.99, AmazonProductData.getPrice("$0.99"), 0);
        assertEquals(0.0, AmazonProductData.getPrice("free"), 0);
    }

    @Test
    public void unknownMarketplaceHasNoCurrency() {
        // An unknown marketplace gives a null currency and one level 1 log line.
        assertNull(AmazonProductData.getCurrencyCode("ZZ"));
        assertEquals(1, results("log(1, java.AmazonAppStoreService.AmazonProductData.getCurrencyCode").size());
    }

    @Test
    public void responseWithNoTaskIsOnlyLogged() {
        // A fresh RequestId matches no task, so the response handler, called directly on the cast
        // service, only logs it and reports no purchase result.
        RequestId id = new RequestId();
        ((AmazonAppStoreService) PurchaseKit.getService())
                .onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, null, List.of(), false));
        assertEquals(List.of("Delegate.log(1, java.AmazonAppStoreService.onPurchaseUpdatesResponse, Not found task: requestId = " + id + ")"),
                results("log(1"));
    }
}
