/*
 * Handlers for the four Amazon purchasing response kinds: user data, product data, purchase
 * updates and purchase results. The first three wrap their work in a try block that catches any
 * Exception and logs its message at level 1 through Delegate under a method name prefixed
 * java.AmazonAppStoreService, so an error there does not reach the caller. onPurchaseResponse has
 * no such guard, so anything it throws propagates.
 */
package jp.co.gu3.purchasekit.services.amazon;

import jp.co.gu3.purchasekit.Delegate;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * アマゾン内部処理を読み込み.
 */
public class AmazonPurchasingListener {

    public void onUserDataResponse(final UserDataResponse response){
        try {
            throw null;
        }catch(Exception e){
            final String method = "java.AmazonAppStoreService.onUserDataResponse";
            Delegate.log(1, method, e.getMessage());
        }
    }

    public void onProductDataResponse(final ProductDataResponse response){
        try {
            throw null;
        }catch(Exception e){
            final String method = "java.AmazonAppStoreService.onProductDataResponse";
            Delegate.log(1, method, e.getMessage());
        }
    }

    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response){
        try {
            throw null;
        }catch(Exception e){
            final String method = "java.AmazonAppStoreService.onPurchaseUpdatesResponse";
            Delegate.log(1, method, e.getMessage());
        }
    }

    /**
     * アマゾンの決済用
     */
    public void onPurchaseResponse(final PurchaseResponse response){
        throw null;
    }
}
