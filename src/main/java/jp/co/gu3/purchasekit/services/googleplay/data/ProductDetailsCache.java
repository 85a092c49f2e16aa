/*
 * Keeps a process-wide map from product ID to ProductDetails behind static methods, each of which
 * locks the map itself so that callers on different threads share one table.
 */
package jp.co.gu3.purchasekit.services.googleplay.data;

import com.android.billingclient.api.ProductDetails;

import java.util.Collection;
import java.util.HashMap;

public class ProductDetailsCache {

    private final static HashMap<String, ProductDetails> productsWithProductDetails = new HashMap<>();

    public static  void clear() {
        synchronized (productsWithProductDetails) {
            productsWithProductDetails.clear();
        }
    }

    public static ProductDetails get(final String productId) {
        synchronized (productsWithProductDetails) {
            return productsWithProductDetails.get(productId);
        }
    }

    public static Collection<ProductDetails> getValues() {
        synchronized (productsWithProductDetails) {
            return productsWithProductDetails.values();
        }
    }

    public static void putAll(final Collection<ProductDetails> productDetailsList) {
        synchronized (productsWithProductDetails) {
            for (final ProductDetails productDetails : productDetailsList) {
                // A later entry with the same product ID replaces the earlier one, so a repeated
                // query refreshes the details without calling clear first.
                productsWithProductDetails.put(productDetails.getProductId(), productDetails);
            }
        }
    }
}
