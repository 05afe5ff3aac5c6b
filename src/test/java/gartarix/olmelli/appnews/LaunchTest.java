/*
 * Robolectric tests for SplashScreen's routing: to select_country without the "first" flag in
 * "Prima", and otherwise to Immagine_cerca with the stored "Lingua" values loaded into
 * MyApplication's static fields. A last test checks that the startup purchase check clears
 * "isRemoved" when no purchase exists.
 */
package gartarix.olmelli.appnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.startHost(false);
        app = RuntimeEnvironment.getApplication();
    }

    private String splashLeadsTo() {
        // Sets up the splash, idles 2.5 s, expects "AppNews" as its only text and returns the
        // class of the activity it started.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Screens.idle(2500);
        assertEquals("[AppNews]", Screens.texts(splash.getWindow().getDecorView()).toString());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunGoesFromTheSplashToTheCountryPicker() {
        assertEquals(select_country.class.getName(), splashLeadsTo());
    }

    @Test
    public void laterRunsGoFromTheSplashToTheMainScreenWithTheStoredCountry() {
        // commit writes synchronously, so the splash reads these values when it starts.
        app.getSharedPreferences("Prima", Context.MODE_PRIVATE).edit().putBoolean("first", true).commit();
        app.getSharedPreferences("Lingua", Context.MODE_PRIVATE).edit()
                .putString("cond", "IT").putString("suffix", "hl=it&gl=IT&ceid=IT%3Ait").putString("country_code", "IT").commit();
        assertEquals(Immagine_cerca.class.getName(), splashLeadsTo());
        assertEquals("IT", MyApplication.lingua);
        assertEquals("hl=it&gl=IT&ceid=IT%3Ait", MyApplication.suffix);
        assertEquals("IT", MyApplication.code_country);
    }

    @Test
    public void theApplicationFindsNoPurchaseAndStoresThatAdsStay() {
        // isRemoved starts true. After 500 ms it must read false even with a default of true, so
        // the application must have written it.
        app.getSharedPreferences("ads", Context.MODE_PRIVATE).edit().putBoolean("isRemoved", true).commit();
        Screens.idle(500);
        assertFalse(app.getSharedPreferences("ads", Context.MODE_PRIVATE).getBoolean("isRemoved", true));
        assertFalse(MyApplication.remove_ads);
    }
}
