/*
 * Sets up app-wide services when the process starts: Firebase Analytics, Mobile Ads and a Play
 * Billing connection. Once billing connects, it checks the in-app purchase history. A record
 * containing the "remove_ads" product stores true under "isRemoved" in the "ads" preferences.
 * Otherwise it stores false and loads an interstitial ad. The public static fields act as
 * process-wide state that other classes read and overwrite, such as HelloFragment copying the
 * language preferences into them.
 */
package gartarix.olmelli.appnews;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class MyApplication extends Application implements PurchasesUpdatedListener {
    BillingClient billingClient;
    public static String ads = "";

    public static String interstitial_id = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Stays null until an ad finishes loading, and is reset to null on a load failure.
     */
    public static InterstitialAd interstitial;
    public static AdRequest adRequest;
    /**
     * These defaults match the fallbacks used when reading the "Lingua" preferences, so both agree
     * before any preference is read.
     */
    public static String suffix = "hl=en-GB&gl=GB&ceid=GB:en";
    public static String code_country = "GB";
    public static String country = "United Kingdom";
    public static String lingua = "EN";
    /**
     * Set here from the billing result and re-read from the "ads" preferences by
     * HelloFragment.onResume.
     */
    public static boolean remove_ads;
    public static int scrollX;
    public static long timeleft;
    public static int timeTot;


    // firebase
    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);



        // The completion callback does nothing; ad loading is driven by the billing result.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });



       setUpBillingClient();
    }







    /**
     * Runs only when the history has no "remove_ads" record. It stores false, overwriting any
     * earlier stored value.
     */
    private void initializeAds() {
        remove_ads = false;

        loadInterstitial();

        storeRemoveAds(false);
    }


    private void loadInterstitial() {
        adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so interstitial is still null when this method returns.
        InterstitialAd.load(this, interstitial_id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // interstitial stays null until an ad is loaded.
                        interstitial = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("ContentValues", loadAdError.toString());
                        interstitial = null;
                    }
                });
    }


    private void setUpBillingClient() {


        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If setup does not return OK, neither branch below runs: no ad is loaded and the
                // stored flag is left unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {


                            // A null list skips the loop and goes straight to initializeAds.
                            if (list != null) {
                                for (PurchaseHistoryRecord purchase : list) {
                                    if (purchase.getSkus().contains("remove_ads")) {
                                        remove_ads = true;
                                        storeRemoveAds(remove_ads);


                                        // Returning here skips initializeAds, so no interstitial
                                        // is loaded for a user who bought ad removal.
                                        return;

                                    }
                                }
                                System.out.println("Ads mai rimosse");
                            }
                            // Reached when the list is null or no record holds "remove_ads".
                            initializeAds();
                        }
                    });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });


    }

    /**
     * apply() writes in the background; the new value is visible to readers of these preferences
     * right away.
     */
    private void storeRemoveAds(Boolean code) {
        SharedPreferences preferences = getSharedPreferences("ads", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isRemoved", code);
        editor.apply();


    }

    /**
     * Purchases made while the app runs are not acted on here; only the history checked at startup
     * sets the flag.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

    }
}
