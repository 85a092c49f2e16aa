/*
 * Parses an AU Market receipt XML string into Purchase objects, one per receipt element, so that
 * AUMarketService can hand them to the buy listener.
 */
package jp.co.gu3.purchasekit.services.aumarket;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.gu3.purchasekit.Purchase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Information about a purchase transaction
 */
public class AUMarketPurchaseData extends Purchase {
    /**
     * Create PurcahseData from XML data of AU Market.
     * @param data XML receipt data.
     * @return Array of Purcahse.
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Purchase[] toData(String data) throws IOException, XmlPullParserException {
        // Walks the document with a pull parser. Each receipt start tag opens an inner loop that
        // reads its child elements up to the receipt's own end tag, and then the outer loop keeps
        // scanning until END_DOCUMENT.
        XmlPullParser parser = Xml.newPullParser();
        List<Purchase> list = new ArrayList<>();
        parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
        int eventType;
        do {
            eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("receipt")) {
                Purchase purchase = new AUMarketPurchaseData();
                do {
                    eventType = parser.next();
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        // nextText leaves the parser on the child's end tag while eventType still
                        // holds START_TAG, so the inner loop keeps going. A child that contains
                        // elements makes nextText throw, and that exception reaches the caller.
                        // Blank text is stored as null.
                        String text = parser.nextText().trim();
                        if (text == null || text.length() == 0) {
                            text = null;
                        }

                        // Only these four child names are mapped; any other child is read and
                        // ignored.
                        if (name.equals("pay_info_no")) {
                            purchase.id = text;
                        } else if (name.equals("item_id")) {
                            purchase.productId = text;
                        } else if (name.equals("issue_id")) {
                            purchase.data0 = text;
                        } else if (name.equals("commodity_id")) {
                            purchase.data1 = text;
                        }
                    }
                } while(eventType != XmlPullParser.END_TAG);

                list.add(purchase);
            }
        } while(eventType != XmlPullParser.END_DOCUMENT);

        return list.toArray(new Purchase[list.size()]);
    }
}
