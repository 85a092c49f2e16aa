/*
 * Contract for a billing backend: init reports through InitializationListener and getSkuDetails
 * through OnSkuDetailsResponseListener, while the other operations return nothing and take no
 * callback; the remaining listener types are declared here for implementations to use.
 */
package jp.co.gu3.purchasekit;

public interface Service {
    void acknowledge(Purchase purchase);

    /**
     * Takes no listener, so a purchase outcome is not returned from this call.
     */
    void buy(String productId, String obfuscatedAccountId);

    void consume(Purchase purchase);

    void disconnect();

    void getPurchases();

    void getSkuDetails(String[] productIds, Service.OnSkuDetailsResponseListener onSkuDetailsResponseListener);

    void init(Service.InitializationListener initializationListener);

    void restorePurchases();

    public interface InitializationListener {
        void onResult(int result);
    }

    public interface OnSkuDetailsResponseListener {
        void onResult(int result, MetaProduct metaProduct, Product[] products);
    }

    public interface OnBuyResponseListener {
        void onResult(int result, MetaPurchase metaPurchase, Purchase[] purchases);
    }

    public interface OnConsumeFinishedListener {
        void onFinished(Purchase purchase);
    }

    public interface AcknowledgeResultListener {
        void onResult(int result);
    }
}
