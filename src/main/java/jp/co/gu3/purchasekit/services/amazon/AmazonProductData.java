/*
 * Converts Amazon products into the shared Product type. The currency code comes from the
 * marketplace country, and the numeric price is parsed from the localized price text.
 */
package jp.co.gu3.purchasekit.services.amazon;

import java.util.Collection;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.Product;

public class AmazonProductData extends Product {
    static final Pattern regex = Pattern.compile("[0-9,]+(?:\\.[0-9]+)?");

    public AmazonProductData(String currencyCode, com.amazon.device.iap.model.Product amazonProduct) {
        this.id = amazonProduct.getSku();
        this.localizedTitle = amazonProduct.getTitle();
        this.localizedDescription = amazonProduct.getDescription();
        this.localizedPrice = amazonProduct.getPrice();
        this.currency = currencyCode;
        // The numeric price is derived from the display string rather than taken from a separate
        // field.
        this.price = getPrice(this.localizedPrice);
    }

    public static Product[] toData(String marketPlace, Collection<com.amazon.device.iap.model.Product> amazonProducts) {
        String currencyCode = getCurrencyCode(marketPlace);
        // Copied to an array so products are filled by index in the collection's iteration order.
        com.amazon.device.iap.model.Product[] amazonProductArray = amazonProducts.toArray(new com.amazon.device.iap.model.Product[amazonProducts.size()]);
        Product[] products = new Product[amazonProductArray.length];
        for (int i = 0; i < amazonProductArray.length; i++) {
            products[i] = new AmazonProductData(currencyCode, amazonProductArray[i]);
        }
        return products;
    }

    static String getCurrencyCode(String countryCode)
    {
        try
        {
            // The marketplace is used as the country of a Locale with an empty language, and
            // Currency maps that country to its code.
            Currency currency = Currency.getInstance(new Locale("", countryCode));
            return currency.getCurrencyCode();
        }
        catch (IllegalArgumentException e)
        {
            // An unsupported country is logged, and the method returns null, so those products get
            // a null currency.
            Delegate.log(1, "java.AmazonAppStoreService.AmazonProductData.getCurrencyCode", "locale's country: " + countryCode + " is not a supported ISO 3166 country. ");
        }
        return null;
    }

    static double getPrice(String text) {
        // Uses only the first match; for example "$1,234.56" matches "1,234.56" and gives 1234.56,
        // and text with no digits gives 0.0.
        Matcher matcher = regex.matcher(text);
        // The loop returns on its first pass, so it acts as a single if.
        while (matcher.find()) {
            return Double.parseDouble(matcher.group(0).replace(",", ""));
        }
        return 0.0;
    }
}
