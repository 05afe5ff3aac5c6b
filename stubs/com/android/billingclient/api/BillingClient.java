// Stand-in for Google Play Billing (no Play Store here). It connects at once and answers as a
// store would for a user who does not pay: the purchase history is empty and a purchase flow ends
// USER_CANCELED. Only test code may switch the store to paid (the package-private field below);
// then a flow delivers a PURCHASED, unacknowledged purchase, which the history keeps and
// acknowledgePurchase marks. Results arrive on the main thread, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    /** The store's side, shared by every client of the process. */
    static boolean paid;
    static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : purchases) {
            records.add(new PurchaseHistoryRecord(purchase.getSkus()));
        }
        main.post(() -> historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, "€1.99"));
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "Not paid"), null));
        } else {
            Purchase purchase = new Purchase(params.skuDetails.getSku(), "token-" + (purchases.size() + 1));
            purchases.add(purchase);
            List<Purchase> bought = new ArrayList<>();
            bought.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_UNAVAILABLE;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        BillingResult answer = result(code, code == BillingResponseCode.OK ? "Acknowledged" : "Unknown purchase");
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(answer));
    }
}
