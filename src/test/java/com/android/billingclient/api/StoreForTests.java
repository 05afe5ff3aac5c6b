package com.android.billingclient.api;

/** Test code alone sets the billing stand-in's store: paid or not, and empty again. */
public final class StoreForTests {
    private StoreForTests() {
    }

    public static void reset(boolean paid) {
        BillingClient.paid = paid;
        BillingClient.purchases.clear();
    }

    public static boolean acknowledged(String sku) {
        for (Purchase purchase : BillingClient.purchases) {
            if (purchase.getSkus().contains(sku)) {
                return purchase.isAcknowledged();
            }
        }
        return false;
    }
}
