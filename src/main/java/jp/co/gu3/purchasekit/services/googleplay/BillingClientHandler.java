/*
 * Owns the Google Play BillingClient and runs billing tasks against it, connecting on demand. init
 * opens the first connection and reports success, unavailability or failure. execute runs a task
 * at once when the client is ready; otherwise it starts a connection and then runs or fails the
 * task when setup finishes. The first successful setup fills the shared product type list once,
 * guarded by the initialized flag, and purchase updates from the client go to a
 * PurchasesUpdatedListener built with this handler.
 */
package jp.co.gu3.purchasekit.services.googleplay;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.Service;
import jp.co.gu3.purchasekit.services.googleplay.listener.PurchasesUpdatedListener;
import jp.co.gu3.purchasekit.services.googleplay.log.GooglePlayLogUtil;
import jp.co.gu3.purchasekit.services.googleplay.task.IBillingClientTask;

public class BillingClientHandler {
    private BillingClient billingClient = null;
    /**
     * Product types for tasks to query: INAPP always, plus SUBS when the device supports
     * subscriptions. getProductTypes returns this same list.
     */
    private List<String> productTypes = new ArrayList<>();
    private boolean initialized = false;

    BillingClientHandler(Context context) {
        try {
            PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();

            // Pending purchases are enabled for one-time products. A build failure is logged and
            // rethrown, so the handler cannot be constructed without a client.
            billingClient = BillingClient.newBuilder(context.getApplicationContext())
                    .setListener(new PurchasesUpdatedListener(this))
                    .enablePendingPurchases(pendingPurchasesParams)
                    .build();
        } catch (Exception error) {
            GooglePlayLogUtil.logWarn("java.BillingClientHandler", "BillingClient build failed: " + error.getMessage());
            throw error;
        }
    }
    private void initialize() {
        // Always add product type inapp.
        productTypes.add(BillingClient.ProductType.INAPP);

        // Check subscriptions is supported.
        if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            productTypes.add(BillingClient.ProductType.SUBS);
        }

        // Set initialize completed.
        initialized = true;
    }

    private void reconnect(final IBillingClientTask task) {
        billingClient.startConnection(new BillingClientStateListener() {
            // Ignores a repeated setup callback, so the task runs or fails at most once per
            // connection attempt.
            private boolean isDone = false;

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (isDone) {
                    return;
                }

                isDone = true;

                // A null task, as sent after a disconnect, only re-establishes the connection;
                // initialize is not run on this path.
                if (task == null) {
                    return;
                }

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The initialized check stops a later successful connection from adding the
                    // types again, so the list stays [INAPP, SUBS] instead of growing to four
                    // entries.
                    if (!initialized) {
                        initialize();
                    }
                    task.run(BillingClientHandler.this, billingClient);
                } else {
                    task.failed(billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void execute(IBillingClientTask task) {
        // A ready client runs the task within this call. Otherwise the task runs later from the
        // setup callback, or receives failed with the BillingResult.
        if (billingClient.isReady()) {
            task.run(this, billingClient);
        } else {
            reconnect(task);
        }
    }

    public List<String> getProductTypes() {
        return productTypes;
    }

    public void init(final Service.InitializationListener listener) {
        billingClient.startConnection(new BillingClientStateListener() {
            private boolean isDone = false;

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (isDone) {
                    return;
                }

                // Billing unavailable has its own result; any other failing code reports failed.
                switch (result.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        GooglePlayLogUtil.logInfo("java.BillingClientHandler.init", GooglePlayLogUtil.getBillingResultLogMessage(result, "purchasekit initialize succeeded"));
                        if (!initialized) {
                            initialize();
                        }
                        listener.onResult(PurchaseKit.RESULT_SUCCEEDED);
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        GooglePlayLogUtil.logWarn("java.BillingClientHandler.init", GooglePlayLogUtil.getBillingResultLogMessage(result, "billing unavailable"));
                        listener.onResult(PurchaseKit.RESULT_UNAVAILABLED);
                        break;
                    default:
                        GooglePlayLogUtil.logWarn("java.BillingClientHandler.init", GooglePlayLogUtil.getBillingResultLogMessage(result, "purchasekit initialize failed"));
                        listener.onResult(PurchaseKit.RESULT_FAILED);
                        break;
                }

                // Set after the switch, so a repeated setup callback is ignored only after this
                // one has reported.
                isDone = true;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Starts a new connection with no task, so later execute calls may find the client
                // ready.
                reconnect(null);
            }
        });
    }
}
