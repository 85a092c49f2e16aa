package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.RequestId;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;

import java.util.ArrayList;
import java.util.Collections;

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
        PurchaseUpdatesResponse response = (PurchaseUpdatesResponse) obj;
        if (response.getStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            val$callback.failed(requestId.toString(), response.getStatus().toString());
            return;
        }
        Collections.addAll(val$purchaseList, AmazonPurchaseData.toData(response.getReceipts()));
        if (response.hasMore()) {
            TaskManager.add(PurchasingService.getPurchaseUpdates(false), task);
        } else {
            val$callback.succeeded(response.getUserData().getUserId(), val$purchaseList);
        }
    }

    public AmazonPurchaseActivity$3(AmazonPurchaseActivity amazonPurchaseActivity, ArrayList arrayList, AmazonPurchaseActivity.GetPurchaseUpdatesCallback getPurchaseUpdatesCallback) {
        this.this$0 = amazonPurchaseActivity;
        this.val$purchaseList = arrayList;
        this.val$callback = getPurchaseUpdatesCallback;
    }
}
