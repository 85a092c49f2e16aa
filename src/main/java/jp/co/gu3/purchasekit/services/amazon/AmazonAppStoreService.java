/*
 * Implements Service on top of Amazon's PurchasingService and registers itself as its
 * PurchasingListener. Product, purchase-update and user-data requests return a RequestId, under
 * which a Task is stored in TaskManager; the matching on*Response callback hands the response back
 * to that Task. Purchase responses skip TaskManager and go straight to
 * PurchaseKit.buyResponseListener. init reports success synchronously, while restorePurchases,
 * acknowledge and disconnect do nothing. getSkuDetails first asks for user data to learn the
 * marketplace, then lets AmazonProductCaller fetch products in batches.
 */
package jp.co.gu3.purchasekit.services.amazon;

import android.content.Context;

import com.amazon.device.iap.model.RequestId;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.MetaPurchase;
import jp.co.gu3.purchasekit.Product;
import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.Service;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;

public class AmazonAppStoreService implements Service, PurchasingListener {
    // Number of SKUs per product data request.
    private static final int PRODUCT_SPLIT_COUNT = 100;

    public AmazonAppStoreService(Context context) {
        // The listener is registered with the application context taken from whatever Context the
        // reflective constructor received.
        PurchasingService.registerListener(context.getApplicationContext(), this);
    }

    // ---- Initialization ----
    @Override
    public void init(InitializationListener listener) {
        Delegate.log(0, "java.AmazonAppStoreService.init", "success");
        // No connection step exists here, so the listener is called before init returns.
        listener.onResult(PurchaseKit.RESULT_SUCCEEDED);
    }

    // ---- Query purchases for restoring or checking ----
    // filter: OnBuyResponseListener
    //
    @Override
    public void getPurchases() {
        // The list is captured by the Task and keeps growing across every page of purchase
        // updates.
        final ArrayList<Purchase> purchaseList = new ArrayList<>();

        // true asks for purchase updates from the beginning; follow-up pages use false to continue
        // from where the last page ended.
        final RequestId requestId = PurchasingService.getPurchaseUpdates(true);
        Delegate.log(0, "java.AmazonAppStoreService.getPurchases", "called - RequestId: " + requestId.toString());

        // new task (on listener)
        TaskManager.add(requestId, new Task() {
            @Override
            public void exec(Task task, RequestId requestId, Object data){
                // The cast holds because only onPurchaseUpdatesResponse dispatches to requests
                // made by getPurchaseUpdates.
                PurchaseUpdatesResponse response = (PurchaseUpdatesResponse) data;

                if (response.getStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
                    // Add all purchase data.
                    Purchase[] purchaseData = AmazonPurchaseData.toData(response.getReceipts());
                    Collections.addAll(purchaseList, purchaseData);

                    // The same Task is re-registered under the new RequestId, so its purchaseList
                    // is reused; for example pages of 3 and 2 receipts give one callback with 5
                    // purchases.
                    if (response.hasMore()) {
                        // Next tasking
                        TaskManager.add(PurchasingService.getPurchaseUpdates(false), task);
                    }
                    else {
                        // OnBuyResponseListenerを呼び出し、供与する
                        int purchaseCount = purchaseList.size();
                        // With no receipts at all, buyResponseListener is never called, so
                        // Delegate hears nothing from this request.
                        if (purchaseCount > 0) {
                            MetaPurchase metaPurchase = new MetaPurchase();
                            metaPurchase.data0 = response.getUserData().getUserId();

                            // Going through buyResponseListener records each receipt id in
                            // orderedPurchases, reports to Delegate and clears the purchase lock.
                            PurchaseKit.buyResponseListener.onResult(PurchaseKit.RESULT_SUCCEEDED, metaPurchase, purchaseList.toArray(new Purchase[purchaseCount]));
                        }
                    }
                } else {
                    // A failed page is only logged; receipts gathered from earlier pages are
                    // dropped without a callback.
                    Delegate.log(1, "java.AmazonAppStoreService.getPurchases",
                            "failed - RequestId: " + requestId.toString() + ", PurchaseUpdatesResponseStatus: " + response.getStatus().toString());
                }
            }
        });
    }

    @Override
    public void restorePurchases() {
        // NOT SUPPORT.
    }

    @Override
    public void acknowledge(Purchase purchase) {
        // NOT SUPPORT.
    }

    // ---- Purchase Flow ----
    @Override
    public void buy(String productId, String developInfo) {
        Delegate.log(0, "java.AmazonAppStoreService.buy", "call - productId: " + productId);
        // The result arrives later in onPurchaseResponse, not through TaskManager, so the
        // RequestId is used only for logging.
        final RequestId requestId = PurchasingService.purchase(productId);
        Delegate.log(0, "java.AmazonAppStoreService.buy", "called - productId: " + productId + ", requestId: " + requestId.toString());
    }

    @Override
    public void consume(Purchase purchase) {
        Delegate.log(0, "java.AmazonAppStoreService.consume", "notifyFulfillment call - receiptId: " + purchase.id);
        // The purchase id is the Amazon receipt id, set in AmazonPurchaseData.
        PurchasingService.notifyFulfillment(purchase.id, FulfillmentResult.FULFILLED);
        // Called right after notifyFulfillment without waiting for any answer, so the purchase
        // leaves orderedPurchases at once.
        PurchaseKit.consumeFinishedListener.onFinished(purchase);
    }

    @Override
    public void disconnect() {
        // NOT SUPPORT.
    }

    // ---- Get Product Informations ----
    // filter: OnSkuDetailsResponseListener
    //
    @Override
    public void getSkuDetails(final String[] skuList, final OnSkuDetailsResponseListener listener) {
        // Get UserData(marketPlace）
        TaskManager.add(PurchasingService.getUserData(), new Task() {
            @Override
            public void exec(Task task, RequestId requestId, Object data) {
                // The cast holds because onUserDataResponse is the only dispatcher for requests
                // made by getUserData.
                UserDataResponse response = (UserDataResponse) data;

                if (response.getStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
                    // The marketplace value is later turned into a currency code by
                    // AmazonProductData.getCurrencyCode.
                    String marketPlace = response.getUserData().getMarketplace();
                    // SKUs are requested in groups of PRODUCT_SPLIT_COUNT, so 250 SKUs become
                    // three product requests.
                    new AmazonProductCaller(skuList, marketPlace, PRODUCT_SPLIT_COUNT, new AmazonProductCaller.FinishCallback() {
                        @Override
                        public void finishGetProduct(Product[] products) {
                            // The caller passes null when at least one batch failed, and that
                            // becomes RESULT_FAILED with no products.
                            if (products != null) {
                                listener.onResult(PurchaseKit.RESULT_SUCCEEDED, null, products);
                            }
                            else {
                                listener.onResult(PurchaseKit.RESULT_FAILED, null, null);
                            }
                        }
                    }).run();
                } else {
                    Delegate.log(1, "java.AmazonAppStoreService.getUserData",
                            "failed - RequestId: " + requestId.toString() + ", UserDataResponseStatus: " + response.getStatus().toString());
                    // A failed user-data request ends the lookup before any product request is
                    // sent.
                    listener.onResult(PurchaseKit.RESULT_FAILED, null, null);
                }
            }
        });
    }

    // ---- CALLBACK FROM OBSERVER. ----
    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        try {
            // exec throws when no Task is waiting for this RequestId, so a stray response is only
            // logged.
            TaskManager.exec(response.getRequestId(), response);
        }
        catch (Exception e) {
            Delegate.log(1, "java.AmazonAppStoreService.onProductDataResponse", e.getMessage());
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        String requestIdStr = response.getRequestId().toString();
        switch (response.getStatus()) {
            // A successful purchase is wrapped as a one-element array with the Amazon user id in
            // data0.
            case SUCCESSFUL: {
                Delegate.log(0, "java.AmazonAppStoreService.onPurchasesResponse", "succeeded - RequestId: " + requestIdStr);
                Receipt rData = response.getReceipt();

                Purchase purchase = AmazonPurchaseData.toData(rData);
                MetaPurchase metaPurchase = new MetaPurchase();
                metaPurchase.data0 = response.getUserData().getUserId();

                PurchaseKit.buyResponseListener.onResult(PurchaseKit.RESULT_SUCCEEDED, metaPurchase, new Purchase[]{purchase});
                break;
            }
            case ALREADY_PURCHASED: {
                Delegate.log(0, "java.AmazonAppStoreService.onPurchasesResponse", "already owned - RequestId: " + requestIdStr);
                // Already-owned results carry no purchase or metadata, only the status code.
                PurchaseKit.buyResponseListener.onResult(PurchaseKit.RESULT_ALREADY_OWNED, null, null);
                break;
            }
            // Every other status is reported as RESULT_FAILED with null data.
            default: {
                Delegate.log(1, "java.AmazonAppStoreService.onPurchasesResponse",
                        "failed - RequestId: " + requestIdStr + ", PurchaseResponseStatus: " + response.getStatus());
                PurchaseKit.buyResponseListener.onResult(PurchaseKit.RESULT_FAILED, null, null);
            }
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        try {
            // Paging in getPurchases depends on this dispatch finding the Task re-added under the
            // new RequestId.
            TaskManager.exec(response.getRequestId(), response);
        }
        catch (Exception e) {
            Delegate.log(1, "java.AmazonAppStoreService.onPurchaseUpdatesResponse", e.getMessage());
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        try {
            TaskManager.exec(response.getRequestId(), response);
        }
        catch (Exception e) {
            Delegate.log(1, "java.AmazonAppStoreService.onUserDataResponse", e.getMessage());
        }
    }
}
