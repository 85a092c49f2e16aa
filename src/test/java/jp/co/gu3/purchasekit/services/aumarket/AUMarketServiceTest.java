package jp.co.gu3.purchasekit.services.aumarket;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;

@RunWith(RobolectricTestRunner.class)
public class AUMarketServiceTest {
    @Test
    public void refusedLicenceFailsInitAndPurchaseAtOnce() {
        PurchaseKit.unlock();
        PurchaseKit.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.aumarket.AUMarketService");
        PurchaseKit.init();
        PurchaseKit.purchase("gem_120", null);
        Purchase purchase = new Purchase();
        purchase.id = "P1";
        PurchaseKit.getService().consume(purchase);
        PurchaseKit.resume();
        PurchaseKit.updateProducts(new String[]{"gem_120"});
        List<String> unity = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            unity.add(item.msg);
        }
        assertEquals(List.of("Delegate.log(1, java.AUMarketService.init, Invalid license.)", "Delegate.initResult(1)",
                "Delegate.log(0, java.AUMarketService.buy, enter: itemId: gem_120)",
                "Delegate.log(1, java.AUMarketService.itemReceiptCallback.onIssueReceiptResult, Error code: -1)",
                "Delegate.log(0, java.PurchaseKit.Service.OnBuyResponseListener.onResult, failed status: 1)",
                "Delegate.purchaseResult(1, null, null)",
                "Delegate.log(0, java.AUMarketService.consume, enter: purcahse.id: P1)",
                "Delegate.updateProductResult(0, null)"), unity);
    }

    @Test
    public void receiptXmlGivesAPurchaseEachWithBlankValuesAsNull() throws Exception {
        Purchase[] purchases = AUMarketPurchaseData.toData("<?xml version=\"1.0\" encoding=\"UTF-8\"?><receipts>"
                + "<receipt><pay_info_no>P1</pay_info_no><item_id>gem_120</item_id><note>x</note>"
                + "<issue_id>I1</issue_id><commodity_id>C1</commodity_id></receipt>"
                + "<receipt><pay_info_no> P2 </pay_info_no><item_id> </item_id><issue_id></issue_id></receipt></receipts>");
        assertEquals(2, purchases.length);
        assertEquals(Arrays.asList("P1", "gem_120", "I1", "C1"),
                Arrays.asList(purchases[0].id, purchases[0].productId, purchases[0].data0, purchases[0].data1));
        assertEquals(Arrays.asList("P2", null, null, null),
                Arrays.asList(purchases[1].id, purchases[1].productId, purchases[1].data0, purchases[1].data1));
    }
}
