package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.RequestId;

import java.util.ArrayList;

/**
 * Task for one purchase-updates request; it keeps the list that collects purchases and the
 * callback to report to.
 */
class AmazonPurchaseActivity$3 implements Task {
    final AmazonPurchaseActivity this$0;
    final AmazonPurchaseActivity.GetPurchaseUpdatesCallback val$callback;
    final ArrayList val$purchaseList;

    @Override
    public void exec(Task task, RequestId requestId, Object obj) {
        if (obj == null) {
            String requestIdValue = requestId.a;
            throw null;
        }
        throw new ClassCastException();
    }

    public AmazonPurchaseActivity$3(AmazonPurchaseActivity amazonPurchaseActivity, ArrayList arrayList, AmazonPurchaseActivity.GetPurchaseUpdatesCallback getPurchaseUpdatesCallback) {
        this.this$0 = amazonPurchaseActivity;
        this.val$purchaseList = arrayList;
        this.val$callback = getPurchaseUpdatesCallback;
    }
}
