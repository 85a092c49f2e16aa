/*
 * Reports a product lookup to the listener of the enclosing task: a non-null product array goes
 * out with code 0 and the array, a null array with code 1 and no data.
 */
package jp.co.gu3.purchasekit.services.amazon;

import jp.co.gu3.purchasekit.Product;

class AmazonAppStoreService$1$1 implements AmazonProductCaller.FinishCallback {
    final AmazonAppStoreService$1 this$1;

    @Override
    public void finishGetProduct(Product[] productDatas) {
        if (productDatas != null) {
            this$1.val$listener.onResult(0, null, productDatas);
            return;
        }
        this$1.val$listener.onResult(1, null, null);
    }

    public AmazonAppStoreService$1$1(AmazonAppStoreService$1 parent) {
        this.this$1 = parent;
    }
}
