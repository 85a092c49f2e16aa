/*
 * Static registry pairing each outstanding store request id with the Task to run when its response
 * arrives. add appends a pair; exec takes the first entry whose id equals the given one and runs
 * its task with the payload. An id with no entry makes exec throw an Exception naming that id.
 */
package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.RequestId;

import java.text.MessageFormat;
import java.util.ArrayList;

class AmazonTaskManager {

    public static class Item {
        RequestId requestId;
        Task task;

        public Item(RequestId requestId, Task task) {
            this.requestId = requestId;
            this.task = task;
        }
    }

    static ArrayList<Item> items = new ArrayList<Item>();

    public static void add(RequestId requestId, Task task)
    {
        Item item = new Item(requestId, task);
        items.add(item);
    }

    public static void exec(RequestId requestId, Object payload) throws Exception {
        for(int i = 0; i < items.size(); i++)
        {
            Item item = items.get(i);
            if(item.requestId.equals(requestId))
            {
                // Removing the entry before running the task means each registration fires at most
                // once, even if the task throws.
                items.remove(item);
                item.task.exec(item.task, requestId, payload);
                return;
            }
        }
        throw new Exception(MessageFormat.format("Not found task: requestId = {0}", requestId.toString()));
    }

    public AmazonTaskManager(){}
}
