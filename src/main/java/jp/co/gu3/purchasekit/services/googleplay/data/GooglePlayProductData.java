/*
 * Converts billing-library ProductDetails into the kit's Product records. The private constructor
 * copies the id, title, description and type, then fills the price fields according to the type,
 * and toArray runs it over a collection and filters the results. A subscription whose offer list
 * or pricing-phase list is null or empty returns from the constructor with no price, and toArray
 * drops it by checking localizedPrice. One-time products and unrecognised types are kept even when
 * no price was set.
 */
package jp.co.gu3.purchasekit.services.googleplay.data;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.gu3.purchasekit.Product;
import jp.co.gu3.purchasekit.services.googleplay.log.GooglePlayLogUtil;

public class GooglePlayProductData extends Product {
    private static final String TAG = "java.GooglePlayProductData";

    // GooglePlay の ProductDetails の title は「名称 (アプリ名)」形式のためアプリ名の部分を取り除ける正規表現
    private static final Pattern titleSuffixRegex = Pattern.compile("\\s\\(.*\\)$");

    /**
     * 商品情報からプロダクション商品情報を生成する。
     *
     * @param productDetails 取得元の商品情報
     */
    private GooglePlayProductData(ProductDetails productDetails) {
        super();
        id = productDetails.getProductId();
        // Strips a trailing space plus parenthesised part, e.g. "Gem Pack (Sample App)" becomes
        // "Gem Pack". Because of the greedy match, the cut starts at the first " (" from which a
        // final ")" can be reached. A title that does not end in ")" is left unchanged.
        localizedTitle = titleSuffixRegex.matcher(productDetails.getTitle()).replaceAll("");
        localizedDescription = productDetails.getDescription();
        String productType = productDetails.getProductType();
        // type is set before the switch so that an early return still leaves it as SUBS, which
        // toArray uses to recognise a priceless subscription.
        type = productType;
        switch (productType) {
            case BillingClient.ProductType.SUBS:
                // サブスクリプション商品
                List<ProductDetails.SubscriptionOfferDetails> list = productDetails.getSubscriptionOfferDetails();
                if (list == null || list.isEmpty()) {
                    String text = (list == null) ? "null" : "empty";
                    GooglePlayLogUtil.logWarn(TAG, "subscriptionDetails is " + text + " - productId: " + id);
                    return;
                }
                // Only the first offer and its first pricing phase supply the price and period;
                // any later offers or phases are ignored.
                List<ProductDetails.PricingPhase> pricingPhases = list.get(0).getPricingPhases().getPricingPhaseList();
                if (pricingPhases == null || pricingPhases.isEmpty()) {
                    String text = (pricingPhases == null) ? "null" : "empty";
                    GooglePlayLogUtil.logWarn(TAG, "pricingPhases is " + text + " - productId: " + id);
                    return;
                }
                ProductDetails.PricingPhase phase = pricingPhases.get(0);
                localizedPrice = phase.getFormattedPrice();
                currency = phase.getPriceCurrencyCode();
                // Micros are converted to currency units as a double, e.g. 1,200,000 micros gives
                // 1.2.
                price = phase.getPriceAmountMicros() / 1E6;
                subscriptionPeriod = phase.getBillingPeriod();
                break;
            case BillingClient.ProductType.INAPP:
                // アプリ内商品
                ProductDetails.OneTimePurchaseOfferDetails details = productDetails.getOneTimePurchaseOfferDetails();
                localizedPrice = details.getFormattedPrice();
                currency = details.getPriceCurrencyCode();
                price = details.getPriceAmountMicros() / 1E6;
                break;
        }
    }

    /**
     * 商品情報のコレクションからプロダクション商品情報の配列への変換処理を行う。
     *
     * @param productDetailsCollection 取得元の商品情報のコレクション
     */
    public static GooglePlayProductData[] toArray(Collection<ProductDetails> productDetailsCollection) {
        // A null collection yields an empty array rather than null.
        if (productDetailsCollection == null) return new GooglePlayProductData[0];
        ArrayList<Product> productDataArray = new ArrayList<>();
        for (ProductDetails product : productDetailsCollection) {
            Product productData = new GooglePlayProductData(product);
            // In-app products are kept even without a price.
            if (BillingClient.ProductType.SUBS.equals(productData.type) && productData.localizedPrice == null) continue;
            productDataArray.add(productData);
        }
        // The list is typed as Product, but every element was built here as GooglePlayProductData,
        // so copying into that array type succeeds; input order is kept.
        return productDataArray.toArray(new GooglePlayProductData[0]);
    }
}
