/*
 * Stand-in for the Amazon In-App Purchasing library's listener (not rebuilt here): receives the response of
 * each PurchasingService call.
 */
package iap;

import iapmodel.ProductDataResponse;
import iapmodel.PurchaseResponse;
import iapmodel.PurchaseUpdatesResponse;
import iapmodel.UserDataResponse;

public interface PurchasingListener {
    void onProductDataResponse(ProductDataResponse response);

    void onPurchaseResponse(PurchaseResponse response);

    void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);

    void onUserDataResponse(UserDataResponse response);
}
