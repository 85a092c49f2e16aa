/*
 * Task tied to one AmazonProductCaller through this$0, run with the request id and response
 * payload once the matching request completes.
 */
package jp.co.gu3.purchasekit.services.amazon;

import b1.a_2;

import com.amazon.device.iap.model.RequestId;

class AmazonProductCaller$1 implements Task {
    final AmazonProductCaller this$0;

    public AmazonProductCaller$1(AmazonProductCaller amazonProductCaller) {
        this.this$0 = amazonProductCaller;
    }

    @Override
    public void exec(Task t, RequestId requestId, Object obj) {
        throw a_2.l(obj);
    }
}
