package gartarix.olmelli.appnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import com.android.billingclient.api.StoreForTests;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Removing the ads through the billing stand-in, and the ads until then. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.startHost(false);
        app = RuntimeEnvironment.getApplication();
        Screens.idle(200);
    }

    @After
    public void letRedirectsTimeOut() {
        Screens.idle(21000);
    }

    private boolean stored() {
        return app.getSharedPreferences("ads", Context.MODE_PRIVATE).getBoolean("isRemoved", false);
    }

    private static Menu drawer(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private static void removeAds(Activity activity) {
        // Acts as if the drawer item were tapped. The 500 ms idle lets the store's posted purchase
        // result arrive.
        drawer(activity).performIdentifierAction(R.id.nav_remove_ads, 0);
        Screens.idle(500);
    }

    private RSS feed() {
        Intent intent = new Intent(app, RSS.class).putExtra("URL", MainScreenTest.LONDON)
                .putExtra("PAESE", "London").putExtra("TITOLO", "London").putExtra("SITO", "");
        return Robolectric.buildActivity(RSS.class, intent).setup().get();
    }

    @Test
    public void anUnpaidUserKeepsTheAdsAndIsGrantedNothing() {
        removeAds(MainScreenTest.open(app, "GB", "hl=en-GB&gl=GB&ceid=GB:en"));
        removeAds(Robolectric.buildActivity(Immagine.class).setup().get());
        assertFalse(stored());
        assertFalse(MyApplication.remove_ads);
        // An unpaid user gets no toast and no interstitial, and the feed still requests an ad.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.interstitial);
        assertNotNull(((AdView) feed().findViewById(R.id.adView)).getLastRequest());
    }

    @Test
    public void aPaidPurchaseIsGrantedStoredAcknowledgedAndKeptAtTheNextStart() {
        StoreForTests.reset(true);
        removeAds(MainScreenTest.open(app, "GB", "hl=en-GB&gl=GB&ceid=GB:en"));
        // The toast text ends in a space and must match exactly.
        assertEquals("Ads removed ", ShadowToast.getTextOfLatestToast());
        assertTrue(stored());
        assertTrue(MyApplication.remove_ads);
        assertTrue(StoreForTests.acknowledged("remove_ads"));

        // the next start: the stored flag and the field are gone; the purchase history brings them back
        app.getSharedPreferences("ads", Context.MODE_PRIVATE).edit().clear().commit();
        // The static field would otherwise keep its value, since the same process carries on.
        MyApplication.remove_ads = false;
        app.onCreate();
        Screens.idle(200);
        assertTrue(stored());
        assertTrue(MyApplication.remove_ads);
        assertNull(drawer(MainScreenTest.open(app, "GB", "hl=en-GB&gl=GB&ceid=GB:en")).findItem(R.id.nav_remove_ads));
        assertNull(drawer(Robolectric.buildActivity(Immagine.class).setup().get()).findItem(R.id.nav_remove_ads));
        // Once ads are removed, both drawers lack the item and the feed's AdView is never asked
        // for an ad.
        assertNull(((AdView) feed().findViewById(R.id.adView)).getLastRequest());
    }
}
