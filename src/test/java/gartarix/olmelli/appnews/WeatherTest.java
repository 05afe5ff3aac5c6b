/*
 * Covers the weather screens. elenco lists elenco.TOWNS, and a tap passes the town name to meteo
 * under the extra "paese". meteo then loads the local asset named after that town, while sito
 * loads one fixed address.
 */
package gartarix.olmelli.appnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The weather pages of the Tuscia towns and the fixed site. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.startHost(false);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aTownOfTheListOpensItsWeatherPage() throws Exception {
        elenco towns = Robolectric.buildActivity(elenco.class).setup().get();
        ListView list = towns.findViewById(R.id.rssListView);
        // The list shows one row per entry of TOWNS.
        assertEquals(elenco.TOWNS.length, list.getAdapter().getCount());
        int castel = java.util.Arrays.asList(elenco.TOWNS).indexOf("Castel Sant’Elia");
        list.performItemClick(list.getAdapter().getView(castel, null, list), castel, castel);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("Castel Sant’Elia", page.getStringExtra("paese"));

        meteo weather = Robolectric.buildActivity(meteo.class, page).setup().get();
        WebView web = weather.findViewById(R.id.webView1);
        // The town name goes unchanged into the asset URL, spaces and apostrophe included.
        assertEquals("file:///android_asset/Castel Sant’Elia.html", shadowOf(web).getLastLoadedUrl());
        // Every town must have its own HTML asset whose text mentions the town, so a missing or
        // misnamed page fails here.
        for (String town : elenco.TOWNS) {
            try (InputStream html = app.getAssets().open(town + ".html")) {
                assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains(town));
            }
        }
    }

    @Test
    public void typingFiltersTheTownsAndATapOpensTheTownShown() {
        elenco towns = Robolectric.buildActivity(elenco.class).setup().get();
        ListView list = towns.findViewById(R.id.rssListView);
        // The list filter runs in the background and publishes its results later, so the count is
        // polled for up to 5 s until two towns remain.
        list.setFilterText("Vit");
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 2, 5000));
        // Position 1 of the filtered adapter is the second match, which the assertion expects to
        // be Vitorchiano.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("Vitorchiano", shadowOf(app).getNextStartedActivity().getStringExtra("paese"));
    }

    @Test
    public void theSiteScreenLoadsItsFixedAddress() {
        sito site = Robolectric.buildActivity(sito.class).setup().get();
        // The address is fixed in the screen, not taken from an intent.
        assertEquals("https://www.pizza.it/", shadowOf((WebView) site.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
