/*
 * Static registry that pairs each pending RequestId with its Task, shared by every caller in the
 * process. exec runs the first Task whose id equals the given one and removes it first; an id with
 * no Task throws.
 */
package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.RequestId;

import java.util.ArrayList;

class TaskManager {

    static class Item {
        RequestId requestId;
        Task task;

        public Item(RequestId requestId, Task task) {
            this.requestId = requestId;
            this.task = task;
        }
    }

    static ArrayList<Item> items = new ArrayList<>();

    public static void add(RequestId requestId, Task task) {
        items.add(new Item(requestId, task));
    }

    public static void exec(RequestId requestId, Object data) throws Exception {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);

            if (item.requestId.equals(requestId)) {
                // Removed before exec runs, so a Task can re-register itself under a new
                // RequestId, as getPurchases paging does.
                items.remove(item);
                item.task.exec(item.task, requestId, data);
                return;
            }
        }

        // Reached when no pending item matches, for example a second response for an id already
        // handled.
        throw new Exception("Not found task: requestId = " + requestId.toString());
    }
}
