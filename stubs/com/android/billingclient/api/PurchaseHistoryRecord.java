// Stand-in for Google Play Billing (no Play Store here): a past purchase.
package com.android.billingclient.api;

import java.util.ArrayList;

public class PurchaseHistoryRecord {
    private final ArrayList<String> skus;

    PurchaseHistoryRecord(ArrayList<String> skus) {
        this.skus = new ArrayList<>(skus);
    }

    public ArrayList<String> getSkus() {
        return skus;
    }
}
