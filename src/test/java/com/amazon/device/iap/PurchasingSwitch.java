package com.amazon.device.iap;

import java.util.List;

import com.amazon.device.iap.model.Receipt;

/** Test code only: sets the Amazon IAP stand-in paid or unpaid and forgets what it holds. */
public final class PurchasingSwitch {
    public static List<Receipt> reset(boolean paid) {
        PurchasingService.paid = paid;
        PurchasingService.receipts.clear();
        return PurchasingService.receipts;
    }
}
