/*
 * Stand-in for the game engine's native side, which receives Delegate's native methods. On the JVM nothing
 * binds those natives, so this Robolectric shadow of Delegate (listed in robolectric.properties) takes each
 * call and logs it under UnityPlayer's tag "Unity", so that a run can read every PurchaseKit result.
 */
package jp.co.gu3.purchasekit;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each method writes its arguments as one log line. purchaseResult prints meta's two data fields
 * and every purchase, while updateProductResult ignores meta and prints only the products with
 * their localized texts, price and subscription period.
 */
@Implements(Delegate.class)
public class ShadowDelegate {
    @Implementation
    public static void acknowledgeResult(int result) {
        Log.i(UnityPlayer.TAG, "Delegate.acknowledgeResult(" + result + ")");
    }

    @Implementation
    public static void initResult(int result) {
        Log.i(UnityPlayer.TAG, "Delegate.initResult(" + result + ")");
    }

    @Implementation
    public static void log(int level, String logId, String text) {
        Log.i(UnityPlayer.TAG, "Delegate.log(" + level + ", " + logId + ", " + text + ")");
    }

    @Implementation
    public static void purchaseResult(int result, MetaPurchase meta, Purchase[] purchases) {
        StringBuilder text = new StringBuilder("Delegate.purchaseResult(" + result + ", ");
        text.append(meta == null ? "null" : "{data0=" + meta.data0 + ", data1=" + meta.data1 + "}").append(", ");
        if (purchases == null) {
            text.append("null");
        } else {
            text.append("[");
            for (int i = 0; i < purchases.length; i++) {
                Purchase p = purchases[i];
                text.append(i == 0 ? "" : ", ").append("{id=").append(p.id).append(", productId=").append(p.productId)
                        .append(", data0=").append(p.data0).append(", data1=").append(p.data1).append("}");
            }
            text.append("]");
        }
        Log.i(UnityPlayer.TAG, text.append(")").toString());
    }

    @Implementation
    public static void updateProductResult(int result, MetaProduct meta, Product[] products) {
        StringBuilder text = new StringBuilder("Delegate.updateProductResult(" + result + ", ");
        if (products == null) {
            text.append("null");
        } else {
            text.append("[");
            for (int i = 0; i < products.length; i++) {
                Product p = products[i];
                text.append(i == 0 ? "" : ", ").append("{id=").append(p.id).append(", title=").append(p.localizedTitle)
                        .append(", description=").append(p.localizedDescription).append(", price=").append(p.localizedPrice)
                        .append(" (").append(p.price).append(" ").append(p.currency).append("), type=").append(p.type)
                        .append(", period=").append(p.subscriptionPeriod).append("}");
            }
            text.append("]");
        }
        Log.i(UnityPlayer.TAG, text.append(")").toString());
    }
}
