/*
 * Process-wide client that gives each outgoing request a rising id, queues it on the current
 * RequestQueue and returns the Task of its completion source. The single instance is built once
 * from the application context and a one-thread scheduled executor. RequestQueue reaches both
 * through the static accessors. nextRequestId and enqueue are synchronized, so ids are unique and
 * the queue is replaced atomically.
 */
package messenger;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import concurrent.NamedThreadFactory;

import executors.ExecutorFactories;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class MessengerIpcClient {
    private static MessengerIpcClient instance;
    private final Context context;
    private final ScheduledExecutorService executor;
    private RequestQueue queue = new RequestQueue(this, null);
    private int nextId = 1;

    MessengerIpcClient(Context context, ScheduledExecutorService executorService) {
        this.executor = executorService;
        // Stores the application context, not the caller's context.
        this.context = context.getApplicationContext();
    }

    static Context getContext(MessengerIpcClient messengerIpcClient) {
        return messengerIpcClient.context;
    }

    static ScheduledExecutorService getExecutor(MessengerIpcClient messengerIpcClient) {
        return messengerIpcClient.executor;
    }

    public static synchronized MessengerIpcClient getInstance(Context context) {
        if (instance == null) {
            ExecutorFactories.get();
            // Only one thread, named "MessengerIpcClient", serves the executor, and the
            // unconfigurable wrapper stops callers from changing the pool.
            instance = new MessengerIpcClient(context, Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient"))));
        }
        return instance;
    }

    private final synchronized int nextRequestId() {
        int id;
        // Ids start at 1 and grow by one per request; past Integer.MAX_VALUE the int wraps to a
        // negative value.
        id = this.nextId;
        this.nextId = id + 1;
        return id;
    }

    private final synchronized Task enqueue(Request request) {
        // Level 3 is Log.DEBUG, so queued requests are logged only when debug logging is enabled
        // for this tag.
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            String string2 = request.toString();
            Log.d("MessengerIpcClient", "Queueing ".concat(string2));
        }
        // A queue that no longer accepts requests is replaced by a new one.
        if (!this.queue.offer(request)) {
            this.queue = new RequestQueue(this, null);
            this.queue.offer(request);
        }
        // The returned Task finishes when the request calls complete, for example from
        // DataRequest.handleResult.
        return request.taskCompletionSource.getTask();
    }

    public final Task sendMessage(int what, Bundle bundle) {
        return this.enqueue(new MessageRequest(this.nextRequestId(), what, bundle));
    }

    /**
     * Same as sendMessage except the request is a DataRequest, which reports expectsReply as false
     * and completes with the "data" bundle.
     */
    public final Task requestData(int what, Bundle bundle) {
        return this.enqueue(new DataRequest(this.nextRequestId(), what, bundle));
    }
}
