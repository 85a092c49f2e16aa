/*
 * Holds the latest Purchase for each product ID in a static map guarded by its own lock, filled by
 * putAll, read by get and getPurchasedValues, and pruned by remove. The first product of each
 * purchase becomes its key, and a purchase with no products is logged and dropped.
 */
package jp.co.gu3.purchasekit.services.googleplay.data;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import jp.co.gu3.purchasekit.services.googleplay.log.GooglePlayLogUtil;

public class PurchasesCache {

    private final static String TAG = "java.PurchasesCache";
    private final static HashMap<String, Purchase> productsWithPurchases = new HashMap<>();

    public static Purchase get(final String productId) {
        synchronized (productsWithPurchases) {
            return productsWithPurchases.get(productId);
        }
    }

    public static List<Purchase> getPurchasedValues() {
        // The list is filled under the lock but is a separate list, so callers iterate it without
        // holding the lock; purchases in any state other than PURCHASED are left out.
        List<Purchase> purchasedList = new ArrayList<>();
        synchronized (productsWithPurchases) {
            for (final Purchase purchase : productsWithPurchases.values()) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                purchasedList.add(purchase);
            }
        }
        return purchasedList;
    }

    public static void putAll(final Collection<Purchase> purchases) {
        synchronized (productsWithPurchases) {
            for (final Purchase purchase : purchases) {
                final List<String> products = purchase.getProducts();
                if (products.isEmpty()) {
                    GooglePlayLogUtil.logWarn(TAG, "products is empty - orderId: " + purchase.getOrderId());
                    continue;
                }
                if (products.size() > 1) {
                    GooglePlayLogUtil.logWarn(TAG, "products is more than one - orderIds: " + TextUtils.join(", ", products));
                }
                // A multi-product purchase is stored only under its first product ID: for products
                // [a, b], get(a) finds it and get(b) returns null.
                productsWithPurchases.put(products.get(0), purchase);
            }
        }
    }

    public static void remove(final String productId) {
        synchronized (productsWithPurchases) {
            productsWithPurchases.remove(productId);
        }
    }
}
