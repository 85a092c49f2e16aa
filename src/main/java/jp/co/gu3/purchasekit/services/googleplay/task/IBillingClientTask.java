package jp.co.gu3.purchasekit.services.googleplay.task;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import jp.co.gu3.purchasekit.services.googleplay.BillingClientHandler;

/**
 * One billing operation that BillingClientHandler runs once the client is connected, or fails with
 * the connection's BillingResult.
 */
public interface IBillingClientTask {
    void run(BillingClientHandler helper, BillingClient billingClient);

    void failed(BillingResult billingResult);
}
