/*
 * Converts Amazon receipts into Purchase objects and logs each one. The receipt id becomes the
 * purchase id, which is the key for orderedPurchases and the id passed to notifyFulfillment; the
 * SKU becomes productId.
 */
package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.Receipt;

import java.util.List;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.Purchase;

public class AmazonPurchaseData extends Purchase {

    public AmazonPurchaseData(Receipt receipt) {
        this.id = receipt.getReceiptId();
        this.productId = receipt.getSku();
    }

    public static Purchase toData(Receipt receipt){
        Delegate.log(0, "java.AmazonAppStoreService.AmazonPurchaseData", "[-]" + receipt.toString());
        return new AmazonPurchaseData(receipt);
    }

    public static Purchase[] toData(List<Receipt> receipts){
        Purchase[] purchases = new Purchase[receipts.size()];
        for (int i = 0 ; i < receipts.size() ; i++) {
            Receipt receipt = receipts.get(i);
            // The list form logs each receipt with its index, and the single form uses "[-]"
            // instead.
            Delegate.log(0, "java.AmazonAppStoreService.AmazonPurchaseData", "[" + i + "] " + receipt.toString());
            purchases[i] = new AmazonPurchaseData(receipt);
        }
        return purchases;
    }
}
