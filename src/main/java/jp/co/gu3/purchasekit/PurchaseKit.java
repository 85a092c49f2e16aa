/*
 * Static front end for in-app purchases that forwards every call to one pluggable Service and
 * reports results through Delegate. init connects, optionally fetches SKU details, reports the
 * init result and then asks the service for existing purchases. purchase sets isProcessing before
 * buy(), and buyResponseListener clears it once any result arrives, after recording successful
 * purchases in orderedPurchases keyed by purchase id. consume only acts on ids already in that
 * map, and consumeFinishedListener removes them. getService creates the Google Play service by
 * reflection on first use, passing the current activity as its Context, so setCurrentActivity is
 * expected to run first.
 */
package jp.co.gu3.purchasekit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class PurchaseKit {
    public static final int RESULT_SUCCEEDED = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_UNAVAILABLED = 2;
    /**
     * Values from 0x10 up are grouped by hex range: 0x1x for cancel and already-owned, 0x2x for
     * deferred and pending, 0x3x for restore.
     */
    public static final int RESULT_CANCELED = 0x0010;
    public static final int RESULT_ALREADY_OWNED = 0x0011;
    public static final int RESULT_DEFERRED = 0x0020;
    public static final int RESULT_PENDING = 0x0021;
    public static final int RESULT_PENDING_EXISTS = 0x0022;
    public static final int RESULT_RESTORE_EMPTY_PRODUCTS = 0x0030;
    /**
     * Stays null until getService or setService assigns it; a failed reflective setService leaves
     * it null.
     */
    static Service service = null;

    /**
     * Passed as the Context argument to the service constructor created in setService(String).
     */
    protected static Activity currentActivity = null;

    // Prevent double purchases.
    protected static boolean isProcessing = false;

    // If item was purchased, it added a ordered list. this key is Purchase Id.
    // If consumed, removed item.
    static final ConcurrentHashMap<String, Purchase> orderedPurchases = new ConcurrentHashMap<>();

    public static void init() {
        // A null SKU list skips the product lookup and goes straight to fetching purchases.
        init(null);
    }

    public static void init(final String[] skuList) {
        getService().init(new Service.InitializationListener() {
            @Override
            public void onResult(int status) {
                // Any non-success status disconnects first and then forwards that same status code
                // to Delegate.
                if (status != PurchaseKit.RESULT_SUCCEEDED) {
                    PurchaseKit.getService().disconnect();
                    Delegate.initResult(status);
                } else {
                    onSucceeded();
                }
            }

            void onSucceeded() {
                // Without SKUs, success is reported at once and getPurchases follows; the Amazon
                // service delivers any purchases it finds through buyResponseListener.
                if (skuList == null) {
                    Delegate.initResult(RESULT_SUCCEEDED);
                    Delegate.log(0, "java.PurchaseKit.init.onSucceeded", "call getPurchases()");
                    getService().getPurchases();
                }
                else {
                    getService().getSkuDetails(skuList, new Service.OnSkuDetailsResponseListener() {
                        @Override
                        public void onResult(int status, MetaProduct metaProduct, Product[] products) {
                            if (status == RESULT_SUCCEEDED) {
                                // Products are forwarded through the shared listener, which also
                                // disconnects and calls updateProductResult, so Delegate sees
                                // product data before initResult.
                                PurchaseKit.skuDetailsResponseListener.onResult(status, metaProduct, products);
                                Delegate.initResult(RESULT_SUCCEEDED);
                                Delegate.log(0, "java.PurchaseKit.init.onSucceeded.getSkuDetails.onResult", "call getPurchases()");
                                getService().getPurchases();
                            }
                            else {
                                // A failed SKU lookup is reported as RESULT_FAILED, not as the
                                // status the service returned.
                                getService().disconnect();
                                Delegate.initResult(RESULT_FAILED);
                            }
                        }
                    });
                }
            }
        });
    }

    public static void updateProducts(String[] skuList) {
        // Results go through the shared listener, which disconnects the service before handing the
        // products to Delegate.
        getService().getSkuDetails(skuList, PurchaseKit.skuDetailsResponseListener);
    }

    private static final Service.OnSkuDetailsResponseListener skuDetailsResponseListener = new Service.OnSkuDetailsResponseListener() {
        @Override
        public void onResult(int status, MetaProduct metaProduct, Product[] products) {
            PurchaseKit.getService().disconnect();
            Delegate.updateProductResult(status, metaProduct, products);
        }
    };

    // input productId. do not release isProcessing if success to buy.
    // return true if success to start to buy.
    public static boolean purchase(String productId, String developInfo) {
        // While a purchase is in flight a second call returns false without touching the service;
        // the flag is cleared by buyResponseListener or the public unlock().
        if (isProcessing) {
            return false;
        }

        lock();

        PurchaseKit.getService().buy(productId, developInfo);

        return true;
    }

    public static final Service.OnBuyResponseListener buyResponseListener = new Service.OnBuyResponseListener() {
        @Override
        public void onResult(int status, MetaPurchase metaPurchase, Purchase[] purchases) {
            // purchases is only read on success, because failure paths may pass null, as the
            // Amazon service does for failed and already-owned results.
            if (status == PurchaseKit.RESULT_SUCCEEDED) {
                for (int i = 0; i < purchases.length; i++) {
                    Purchase purchase = purchases[i];
                    // Keyed by purchase id, so a purchase reported again, for example by
                    // getPurchases, overwrites its earlier entry instead of adding a second one.
                    orderedPurchases.put(purchase.id, purchase);
                    Delegate.log(0, "java.PurchaseKit.Service.OnBuyResponseListener.onResult", "productId:" + purchase.productId + ",id:" + purchase.id);
                }
            }
            else {
                Delegate.log(0, "java.PurchaseKit.Service.OnBuyResponseListener.onResult", "failed status: " + status);
            }
            // Delegate is called for every status, and unlock follows, so the lock is released on
            // failure too and also when results come from getPurchases rather than purchase().
            Delegate.purchaseResult(status, metaPurchase, purchases);
            PurchaseKit.getService().disconnect();
            unlock();
        }
    };

    public static final Service.OnConsumeFinishedListener consumeFinishedListener = new Service.OnConsumeFinishedListener() {
        @Override
        public void onFinished(Purchase purchase) {
            PurchaseKit.getService().disconnect();
            // Removal by id is the only step that shrinks orderedPurchases; a purchase that is
            // never consumed stays in the map.
            orderedPurchases.remove(purchase.id);
        }
    };

    public static void resume() {
        PurchaseKit.getService().getPurchases();
    }

    public static void restore() {
        PurchaseKit.getService().restorePurchases();
    }

    public static void consume(String id) {
        // An id not recorded by buyResponseListener in this process is ignored without any
        // callback.
        if (orderedPurchases.containsKey(id)) {
            final Purchase purchase = orderedPurchases.get(id);
            getService().consume(purchase);
        }
    }

    static void lock() {
        isProcessing = true;
    }

    public static void unlock() {
        isProcessing = false;
    }

    public static Service getService() {
        if (service == null) {
            // Lazy default: the first caller to getService triggers the reflective load of the
            // Google Play implementation.
            setService("jp.co.gu3.purchasekit.services.googleplay.GooglePlayService");
        }
        return service;
    }

    public static void setService(String className) {
        try {
            // Requires a public constructor taking one Context; any exception, including a missing
            // class or a failing constructor, is only logged.
            setService((Service) Class.forName(className).getConstructor(Context.class).newInstance(getCurrentActivity()));
        } catch (Exception e) {
            Log.e("PurchaseKit", "Couldn't set service: " + e.getMessage());
        }
    }

    public static void setService(Service service) {
        PurchaseKit.service = service;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        PurchaseKit.currentActivity = currentActivity;
    }
}
