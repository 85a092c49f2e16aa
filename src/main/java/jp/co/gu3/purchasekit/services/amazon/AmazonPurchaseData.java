package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.Receipt;

import java.util.List;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.Purchase;

/**
 * The receipt id becomes the purchase id, the key in PurchaseKit.orderedPurchases and the value
 * sent in notifyFulfillment.
 */
public class AmazonPurchaseData extends Purchase {

    public AmazonPurchaseData(Receipt rData) {
        this.id = rData.getReceiptId();
        this.productId = rData.getSku();
    }

    public static Purchase toData(Receipt response){
        Delegate.log(0, "java.AmazonAppStoreService.AmazonPurchaseData", "[-]" + response.toString());
        return new AmazonPurchaseData(response);
    }

    /**
     * Each receipt is logged with its index before mapping. Order follows the response list.
     */
    public static Purchase[] toData(List<Receipt> responses){
        Purchase[] purchases = new Purchase[responses.size()];
        for (int i = 0 ; i < responses.size() ; i++) {
            Receipt response = responses.get(i);
            Delegate.log(0, "java.AmazonAppStoreService.AmazonPurchaseData", "[" + i + "] " + response.toString());
            purchases[i] = new AmazonPurchaseData(response);
        }
        return purchases;
    }
}
