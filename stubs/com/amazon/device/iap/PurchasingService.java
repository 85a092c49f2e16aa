/*
 * Stand-in for the Amazon In-App Purchasing library's entry point (the Amazon Appstore is not here). Each call
 * returns a fresh RequestId, and its response reaches the registered listener later on the main looper.
 * Products come from catalogue.txt beside this class. Unpaid: a purchase answers FAILED, so no receipt is
 * held and purchase updates hold none, unless test code sets paid. A paid purchase is held until
 * notifyFulfillment, and buying a held SKU again answers ALREADY_PURCHASED.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.RequestId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

public final class PurchasingService {
    // Settings: the user's marketplace (a country code) and id, and receipts per page of purchase updates.
    static String marketplace = "JP";
    static String userId = "amzn1.account.EXAMPLE";
    static int pageSize = 2;
    // Set by test code only.
    static boolean paid = false;

    static PurchasingListener listener;
    static final List<Receipt> receipts = new ArrayList<>();
    private static int updatesRead;
    private static Map<String, Product> catalogue;

    private PurchasingService() {}

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        PurchasingListener to = registered();
        UserDataResponse response = new UserDataResponse(new RequestId(), UserDataResponse.RequestStatus.SUCCESSFUL, userData());
        post(() -> to.onUserDataResponse(response));
        return response.getRequestId();
    }

    /** Answers the SKUs of the catalogue among those asked; at most 100 may be asked at once. */
    public static RequestId getProductData(Set<String> skus) {
        PurchasingListener to = registered();
        if (skus.size() > 100) {
            throw new IllegalArgumentException("skus must hold at most 100 SKUs");
        }
        Map<String, Product> found = new HashMap<>();
        for (String sku : skus) {
            if (catalogue().containsKey(sku)) {
                found.put(sku, catalogue().get(sku));
            }
        }
        ProductDataResponse response = new ProductDataResponse(new RequestId(), ProductDataResponse.RequestStatus.SUCCESSFUL, found);
        post(() -> to.onProductDataResponse(response));
        return response.getRequestId();
    }

    public static RequestId purchase(String sku) {
        PurchasingListener to = registered();
        PurchaseResponse.RequestStatus status = PurchaseResponse.RequestStatus.FAILED;
        Receipt receipt = null;
        if (held(sku)) {
            status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
        } else if (paid && catalogue().containsKey(sku)) {
            receipt = new Receipt(UUID.randomUUID().toString(), sku);
            receipts.add(receipt);
            status = PurchaseResponse.RequestStatus.SUCCESSFUL;
        }
        PurchaseResponse response = new PurchaseResponse(new RequestId(), status, userData(), receipt);
        post(() -> to.onPurchaseResponse(response));
        return response.getRequestId();
    }

    /** Pages through the held receipts; reset starts again from the first. */
    public static RequestId getPurchaseUpdates(boolean reset) {
        PurchasingListener to = registered();
        int from = reset ? 0 : Math.min(updatesRead, receipts.size());
        updatesRead = Math.min(from + pageSize, receipts.size());
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(new RequestId(), PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                userData(), new ArrayList<>(receipts.subList(from, updatesRead)), updatesRead < receipts.size());
        post(() -> to.onPurchaseUpdatesResponse(response));
        return response.getRequestId();
    }

    /** A fulfilled receipt is no longer held. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        registered();
        receipts.removeIf(receipt -> receipt.getReceiptId().equals(receiptId));
    }

    private static boolean held(String sku) {
        for (Receipt receipt : receipts) {
            if (receipt.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static UserData userData() {
        return new UserData(userId, marketplace);
    }

    private static PurchasingListener registered() {
        if (listener == null) {
            throw new IllegalStateException("You must register a PurchasingListener before invoking this operation");
        }
        return listener;
    }

    private static void post(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    private static Map<String, Product> catalogue() {
        if (catalogue == null) {
            catalogue = new HashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    PurchasingService.class.getResourceAsStream("catalogue.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] fields = line.split("\\|");
                    if (!line.startsWith("#") && fields.length == 4) {
                        catalogue.put(fields[0], new Product(fields[0], fields[1], fields[2], fields[3]));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return catalogue;
    }
}
