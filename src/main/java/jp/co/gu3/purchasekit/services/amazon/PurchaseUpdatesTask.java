/*
 * Gathers every page of one Amazon purchase-updates request into one list: each successful page
 * adds its receipts and, while more remain, queues this task again; the last page reports the user
 * id and the list.
 */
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
class PurchaseUpdatesTask implements Task {
    final AmazonPurchaseActivity activity;
    final AmazonPurchaseActivity.GetPurchaseUpdatesCallback callback;
    final ArrayList purchaseList;

    @Override
    public void exec(Task task, RequestId requestId, Object obj) {
        PurchaseUpdatesResponse response = (PurchaseUpdatesResponse) obj;
        // A failing page ends the run with its request id and status, and receipts from earlier
        // pages are not reported.
        if (response.getStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            callback.failed(requestId.toString(), response.getStatus().toString());
            return;
        }
        Collections.addAll(purchaseList, AmazonPurchaseData.toData(response.getReceipts()));
        if (response.hasMore()) {
            // Registering task again keeps this object, and so the same list, for the next page.
            TaskManager.add(PurchasingService.getPurchaseUpdates(false), task);
        } else {
            callback.succeeded(response.getUserData().getUserId(), purchaseList);
        }
    }

    public PurchaseUpdatesTask(AmazonPurchaseActivity activity, ArrayList purchaseList, AmazonPurchaseActivity.GetPurchaseUpdatesCallback callback) {
        this.activity = activity;
        this.purchaseList = purchaseList;
        this.callback = callback;
    }
}
