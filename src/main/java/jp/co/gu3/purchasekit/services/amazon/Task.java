package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.RequestId;

/**
 * Waits in TaskManager for the response to one request. task is the task itself, so it can register
 * again for the next page.
 */
public interface Task {
    void exec(Task task, RequestId requestId, Object data);
}
