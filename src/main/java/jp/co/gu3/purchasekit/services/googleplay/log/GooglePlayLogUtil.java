/*
 * Formats billing-library results, product details and purchases into readable text and writes it
 * through logInfo and logWarn, which forward to Delegate.log with level 0 or 1. The class holds no
 * state. Its public methods, called by the listener and the data converters, build their messages
 * from private helpers: getResponseDescription feeds getBillingResultLogMessage, getDateString
 * feeds the purchase and history entries, and logProductDetailsList picks the in-app or
 * subscription formatter by product type.
 */
package jp.co.gu3.purchasekit.services.googleplay.log;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.co.gu3.purchasekit.Delegate;

public class GooglePlayLogUtil {
    /**
     * レスポンスコードの各種定数の説明を取得する。
     *
     * @param responseCode レスポンスコード
     */
    private static String getResponseDescription(int responseCode) {
        String responseDescription;
        // Each case names one BillingResponseCode constant; a code not listed falls to "unknown".
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                responseDescription = "OK";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                responseDescription = "SERVICE_DISCONNECTED";
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                responseDescription = "SERVICE_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                responseDescription = "BILLING_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                responseDescription = "ITEM_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                responseDescription = "DEVELOPER_ERROR";
                break;
            case BillingClient.BillingResponseCode.ERROR:
                responseDescription = "ERROR";
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                responseDescription = "USER_CANCELED";
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                responseDescription = "FEATURE_NOT_SUPPORTED";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                responseDescription = "ITEM_ALREADY_OWNED";
                break;
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                responseDescription = "NETWORK_ERROR";
                break;
            default:
                responseDescription = "unknown";
                break;
        }

        // The raw number is always appended, e.g. a code absent from the switch such as 42 gives
        // "unknown(42)", and a listed code gives its constant name followed by the number in
        // parentheses.
        return responseDescription + "(" + responseCode + ")";
    }

    /**
     * 決済処理のレスポンスのログメッセージを取得する。
     *
     * @param billingResult 決済処理のレスポンス
     * @param message       ログメッセージ
     */
    public static String getBillingResultLogMessage(BillingResult billingResult, String message) {
        String responseDescription = getResponseDescription(billingResult.getResponseCode());
        String debugMessage = billingResult.getDebugMessage();

        // Callers pass only a short message, and the response name, code and debug text are
        // appended in a fixed bracketed form, e.g. "disconnected
        // [response=SERVICE_DISCONNECTED(code), message=debug text]".
        return message + " [response=" + responseDescription + ", message=" + debugMessage + "]";
    }

    /**
     * 日付を UTC の文字列に変換する。
     *
     * @param date 日付
     */
    private static String getDateString(long date) {
        // Takes epoch milliseconds, e.g. 0 gives "1970-01-01T00:00:00Z".
        Date d = new Date(date);
        // The quoted T and Z are literal text, so the trailing Z is correct only because the next
        // line forces the time zone to UTC. A new formatter is built on each call, so no
        // SimpleDateFormat instance is shared between callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(d);
    }

    /**
     * 購入履歴記録のログメッセージを取得する。
     *
     * @param purchaseRecord 決済処理記録
     */
    private static String getHistoryLog(int index, PurchaseHistoryRecord purchaseRecord) {
        String purchaseTimeString = getDateString(purchaseRecord.getPurchaseTime());
        String originalJson = purchaseRecord.getOriginalJson();
        // Each entry begins with a newline and two spaces. originalJson is inserted without quotes
        // because it is already a JSON object, so the entry is valid JSON whenever that text is.
        return String.format(
                "%n  {\"index\": %d, \"purchaseTimeUtc\": \"%s\", \"originalOrder\": %s}",
                index,
                purchaseTimeString,
                originalJson
        );
    }

    /**
     * ログに商品情報を出力する（アプリ内商品用）。
     *
     * @param productDetails 商品情報
     */
    private static void logOneTimePurchaseOfferDetails(ProductDetails productDetails) {
        // Carriage returns are removed from the description; line feeds are kept.
        String description = productDetails.getDescription().replace("\r", "");
        String name = productDetails.getName();
        String productId = productDetails.getProductId();
        String productType = productDetails.getProductType();
        String title = productDetails.getTitle();
        // This expects the one-time offer details to be present; logProductDetailsList calls this
        // helper only for INAPP products.
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
        String formattedPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
        String priceCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
        long priceAmountMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
        // The value logged under the priceAmountMicros label is this converted amount, e.g. 980000
        // micros logs as 0.98.
        double amount = priceAmountMicros / 1E6;
        // The tag names the public caller logProductDetailsList rather than this helper, and the
        // subscription helper uses the same tag, so both kinds of product share one log tag.
        logInfo("java.GooglePlayLogUtil.logProductDetailsList",
                "productId: " + productId +
                        ", productType: " + productType +
                        ", name: " + name +
                        ", description: " + description +
                        ", title: " + title +
                        ", formattedPrice: " + formattedPrice +
                        ", priceCurrencyCode: " + priceCurrencyCode +
                        ", priceAmountMicros: " + amount
        );
    }

    /**
     * ログに商品情報を出力する（サブスクリプション商品用）。
     *
     * @param productDetails 商品情報
     */
    private static void logSubscriptionOfferDetails(ProductDetails productDetails) {
        String description = productDetails.getDescription().replace("\r", "");
        String name = productDetails.getName();
        String productId = productDetails.getProductId();
        String productType = productDetails.getProductType();
        String title = productDetails.getTitle();

        // Builds one nested string per offer, "(offerTags: ..., offerToken: ..., pricingPhaseList:
        // [(phase),(phase)])", and joins these into the subscriptionOfferDetails list.
        ArrayList<String> subscriptionOfferDetailsParamsList = new ArrayList<>();
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
        // The offer list must not be null; an empty list logs "subscriptionOfferDetails: []".
        for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {
            List<String> offerTags = subscriptionOfferDetails.getOfferTags();
            String offerToken = subscriptionOfferDetails.getOfferToken();
            String singleSubscriptionOfferDetails = "offerTags: " + TextUtils.join(", ", offerTags) +
                    ", offerToken: " + offerToken;
            ArrayList<String> pricingPhasesList = new ArrayList<>();
            List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList();
            // Every pricing phase of every offer is logged, whereas GooglePlayProductData reads
            // only the first phase of the first offer.
            for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                int billingCycleCount = pricingPhase.getBillingCycleCount();
                String billingPeriod = pricingPhase.getBillingPeriod();
                String formattedPrice = pricingPhase.getFormattedPrice();
                long priceAmountMicros = pricingPhase.getPriceAmountMicros();
                String priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                int recurrenceMode = pricingPhase.getRecurrenceMode();
                // As for one-time products, the amount in currency units appears under the
                // priceAmountMicros label.
                double amount = priceAmountMicros / 1E6;
                String singlePricingPhase = "(billingCycleCount: " + billingCycleCount +
                        ", billingPeriod: " + billingPeriod +
                        ", formattedPrice: " + formattedPrice +
                        ", priceAmountMicros: " + amount +
                        ", priceCurrencyCode: " + priceCurrencyCode +
                        ", recurrenceMode: " + recurrenceMode + ")";
                pricingPhasesList.add(singlePricingPhase);
            }
            String subscriptionPricingPhaseList = "pricingPhaseList: [" +
                    TextUtils.join(",", pricingPhasesList) + "]";
            String allSubscriptionOfferDetails = "(" + singleSubscriptionOfferDetails +
                    ", " + subscriptionPricingPhaseList + ")";
            subscriptionOfferDetailsParamsList.add(allSubscriptionOfferDetails);
        }
        String subscriptionOfferDetailsParams = "subscriptionOfferDetails: [" +
                TextUtils.join(", ", subscriptionOfferDetailsParamsList) + "]";
        logInfo("java.GooglePlayLogUtil.logProductDetailsList",
                "productId: " + productId +
                        ", productType: " + productType +
                        ", name: " + name +
                        ", description: " + description +
                        ", title: " + title +
                        ", " + subscriptionOfferDetailsParams);
    }

    /**
     * 商品情報コレクションのログメッセージを出力する。
     *
     * @param productDetailsList 商品情報コレクション
     */
    public static void logProductDetailsList(List<ProductDetails> productDetailsList) {
        // Each product is logged as its own line; a product whose type is neither INAPP nor SUBS
        // matches no case and produces no log line.
        for (ProductDetails productDetails : productDetailsList) {
            String productType = productDetails.getProductType();
            switch (productType) {
                case BillingClient.ProductType.INAPP:
                    // アプリ内商品
                    logOneTimePurchaseOfferDetails(productDetails);
                    break;
                case BillingClient.ProductType.SUBS:
                    // サブスクリプション商品
                    logSubscriptionOfferDetails(productDetails);
                    break;
            }
        }
    }

    /**
     * 購入情報群のログメッセージを出力する。
     *
     * @param purchaseRecordList 購入情報のリスト
     */
    public static void logPurchaseList(List<Purchase> purchaseRecordList) {
        // Builds a JSON-like document {"count": n, "purchases": [...]} with one entry per
        // purchase, in list order. The list must not be null; an empty list gives {"count": 0,
        // "purchases": []}.
        ArrayList<String> orderList = new ArrayList<>();
        for (int i = 0, count = purchaseRecordList.size(); i < count; i++) {
            Purchase purchaseRecord = purchaseRecordList.get(i);
            int purchaseState = purchaseRecord.getPurchaseState();
            String stateDescription;
            // Any state other than PURCHASED or PENDING is logged as UNSPECIFIED_STATE, with the
            // numeric state kept beside the name.
            if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                stateDescription = "PURCHASED";
            } else if (purchaseState == Purchase.PurchaseState.PENDING) {
                stateDescription = "PENDING";
            } else {
                stateDescription = "UNSPECIFIED_STATE";
            }
            // Joining with "\",\"" and wrapping the result in [\"%s\"] yields a quoted array, e.g.
            // products a and b give ["a","b"], while an empty product list gives [""].
            String productIdsString = TextUtils.join("\",\"", purchaseRecord.getProducts());
            String purchaseTimeString = getDateString(purchaseRecord.getPurchaseTime());
            // Each entry starts with a newline and two spaces so every purchase lands on its own
            // line. A null order ID is formatted as the text "null" inside the quotes.
            String order = String.format(
                    "%n  {\"index\": %d, \"productIds\": [\"%s\"], \"orderId\": \"%s\", \"isAcknowledged\": %s, \"purchaseState\": \"%s(%d)\", \"purchaseTimeUtc\": \"%s\"}",
                    i,
                    productIdsString,
                    purchaseRecord.getOrderId(),
                    purchaseRecord.isAcknowledged(),
                    stateDescription,
                    purchaseState,
                    purchaseTimeString
            );
            orderList.add(order);
        }
        String message = String.format(
                "{\"count\": %d, \"purchases\": [%s]}",
                purchaseRecordList.size(),
                TextUtils.join(",", orderList)
        );
        logInfo("java.GooglePlayLogUtil.logPurchaseList", message);
    }

    /**
     * 情報ログのログメッセージを出力する。
     *
     * @param tag     ロケーション
     * @param message メッセージ
     */
    public static void logInfo(String tag, String message) {
        // Level 0 is passed for info messages, and logWarn passes 1 for warnings.
        Delegate.log(0, tag, message);
    }

    /**
     * 警告ログのログメッセージを出力する。
     *
     * @param tag     ロケーション
     * @param message メッセージ
     */
    public static void logWarn(String tag, String message) {
        Delegate.log(1, tag, message);
    }
}
