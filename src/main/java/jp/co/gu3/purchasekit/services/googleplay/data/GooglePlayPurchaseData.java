/*
 * Converts billing-library Purchase objects into the kit's Purchase records by copying an ID, the
 * first product ID, the Base64-encoded original JSON and the signature. The constructor leaves
 * productId null when the purchase lists no products, and toArray uses that null to drop the
 * record.
 */
package jp.co.gu3.purchasekit.services.googleplay.data;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.services.googleplay.log.GooglePlayLogUtil;

public class GooglePlayPurchaseData extends Purchase {
    private static final String TAG = "java.GooglePlayPurchaseData";

    /**
     * 購入情報からプロダクション購入情報を生成する。
     *
     * @param purchase 取得元の購入情報
     */
    private GooglePlayPurchaseData(com.android.billingclient.api.Purchase purchase) {
        id = purchase.getOrderId();
        // orderId が取得できない場合は購入トークンのハッシュ値を ID としてセットする
        if (id == null || id.length() == 0) {
            // When orderId is null or empty, the ID becomes the 32-character lowercase hex MD5 of
            // the purchase token, so the same token always maps to the same ID. If MD5 is
            // unavailable, getHash returns an empty string.
            id = getHash(purchase.getPurchaseToken());
        }
        List<String> productIdList = purchase.getProducts();
        // 先頭の商品 ID のみを使用する
        if (productIdList.isEmpty()) {
            GooglePlayLogUtil.logWarn(TAG, "products is empty - orderId: " + id);
            return;
        }
        productId = productIdList.get(0);
        // NO_WRAP keeps the Base64 text on one line; the JSON is turned into bytes with the
        // platform default charset.
        data0 = Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.NO_WRAP);
        data1 = purchase.getSignature();
    }

    /**
     * 文字列のMD5ハッシュ値を取得する。
     *
     * @param string 対象文字列
     */
    private String getHash(String string) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        byte[] byteArray = md.digest(string.getBytes());
        StringBuilder stringBuilder = new StringBuilder(byteArray.length * 2);
        for (byte element : byteArray) {
            // Masking with 0xFF turns a signed byte into 0–255, and the padding keeps two digits
            // per byte, e.g. byte 0x0A gives value 10 and appends "0a".
            int value = (element & 0xFF);
            if (value < 16) stringBuilder.append("0");
            stringBuilder.append(Integer.toHexString(value));
        }
        return stringBuilder.toString();
    }

    /**
     * 購入済みの商品情報のコレクションからプロダクション商品購入情報の配列への変換処理を行う。
     *
     * @param purchaseCollection 取得元の商品情報のコレクション
     */
    public static GooglePlayPurchaseData[] toArray(Collection<com.android.billingclient.api.Purchase> purchaseCollection) {
        // As with the product conversion, null input gives an empty array, and only records with a
        // product ID are returned, in input order.
        if (purchaseCollection == null) return new GooglePlayPurchaseData[0];
        ArrayList<Purchase> purchaseDataArray = new ArrayList<>();
        for (com.android.billingclient.api.Purchase purchase : purchaseCollection) {
            Purchase purchaseData = new GooglePlayPurchaseData(purchase);
            if (purchaseData.productId == null) continue;
            purchaseDataArray.add(purchaseData);
        }
        return purchaseDataArray.toArray(new GooglePlayPurchaseData[0]);
    }
}
