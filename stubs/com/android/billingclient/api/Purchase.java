// Stand-in for Google Play Billing (no Play Store here): a purchase of one product.
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * Its state is always PURCHASED in this stub, unlike Play Billing, where a purchase can also be
 * PENDING.
 */
public class Purchase {
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String sku, String purchaseToken) {
        skus.add(sku);
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
