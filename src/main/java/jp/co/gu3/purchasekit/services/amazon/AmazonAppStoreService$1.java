/*
 * Task created by AmazonAppStoreService that keeps the requested SKU list and a details-response
 * listener, both captured at construction alongside the owning service in this$0.
 */
package jp.co.gu3.purchasekit.services.amazon;

import b1.a_2;

import com.amazon.device.iap.model.RequestId;

import jp.co.gu3.purchasekit.Service;

class AmazonAppStoreService$1 implements Task {
    final AmazonAppStoreService this$0;
    /**
     * The inner finish callback AmazonAppStoreService$1$1 reaches this listener through this$1 to
     * deliver the product result.
     */
    final Service.OnSkuDetailsResponseListener val$listener;
    final String[] val$skuList;

    @Override
    public void exec(Task task, RequestId requestId, Object obj) {
        throw a_2.l(obj);
    }

    public AmazonAppStoreService$1(AmazonAppStoreService amazonAppStoreService, String[] strArr, Service.OnSkuDetailsResponseListener onSkuDetailsResponseListener) {
        this.this$0 = amazonAppStoreService;
        this.val$skuList = strArr;
        this.val$listener = onSkuDetailsResponseListener;
    }
}
