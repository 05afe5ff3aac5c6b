package gartarix.olmelli.appnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListAdapter;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Finding a city or a topic on the search screen and keeping it as a favourite. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.startHost(false);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void letRedirectsTimeOut() {
        // Moves the main looper's clock 21 s on after each test, with background threads given
        // time, before the next test starts.
        Screens.idle(21000);
    }

    private Immagine open(String code, String lingua, String suffix) {
        Screens.storeCountry(app, code, lingua, suffix);
        return Robolectric.buildActivity(Immagine.class).setup().get();
    }

    private SharedPreferences preferiti() {
        return app.getSharedPreferences("preferiti", Context.MODE_PRIVATE);
    }

    private void assertBackToTheMainScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Immagine_cerca.class.getName(), next.getComponent().getClassName());
        // assertEquals compares the whole flag word, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    private void assertTheMainScreenShows(String code, String suffix, String headline) {
        Immagine_cerca main = MainScreenTest.open(app, code, suffix);
        Screens.idleUntil(() -> main.notizie[0].getText().length() > 0, 30000);
        assertTrue(main.notizie[0].getText().toString().startsWith(headline));
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is turned into a string with toString, which is how town names are
            // compared below.
            out.add(adapter.getItem(i).toString());
        }
        return out;
    }

    @Test
    public void inItalyATownIsPickedFromTheListAndShowsOnTheMainScreenWithItsHeadline() {
        Immagine search = open("IT", "IT", "hl=it&gl=IT&ceid=IT%3Ait");
        search.input.setText("vit");
        search.cerca.performClick();
        List<String> towns = items(search.listView.getAdapter());
        // Matching ignores case and finds the text anywhere in the name, so "vit" matches Viterbo
        // and Civitavecchia alike.
        assertTrue(towns.toString(), towns.contains("Viterbo VT") && towns.contains("Vitorchiano VT"));
        assertTrue(towns.contains("Civitavecchia RM"));
        // Showing the list starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        int viterbo = towns.indexOf("Viterbo VT");
        // Clicking with the view the adapter builds for that position stands in for a tap.
        search.listView.performItemClick(search.listView.getAdapter().getView(viterbo, null, search.listView), viterbo, viterbo);
        // The town name, with its space written as %20, goes into the geo section URL, followed by
        // the country suffix.
        assertEquals("https://news.google.com/rss/news/local/section/geo/Viterbo%20VT?hl=it&gl=IT&ceid=IT%3Ait",
                preferiti().getString("Viterbo VT", null));
        assertBackToTheMainScreen();

        assertTheMainScreenShows("IT", "hl=it&gl=IT&ceid=IT%3Ait", "Christmas market opens in Piazza del Plebiscito \n\n Tuscia Oggi  ( ");
    }

    @Test
    public void inItalyTextThatMatchesNoTownIsSavedAsASearch() {
        Immagine search = open("IT", "IT", "hl=it&gl=IT&ceid=IT%3Ait");
        // Trailing spaces are dropped from both the key and the query, while the single space
        // inside becomes %20 in the search URL.
        search.input.setText("Presepe vivente  ");
        search.cerca.performClick();
        assertEquals("https://news.google.com/rss/search?q=Presepe%20vivente&hl=it&gl=IT&ceid=IT%3Ait",
                preferiti().getString("Presepe vivente", null));
        assertBackToTheMainScreen();
    }

    @Test
    public void elsewhereACityIsSavedAsAPlaceAtOnce() {
        Immagine search = open("GB", "EN", "hl=en-GB&gl=GB&ceid=GB:en");
        search.input.setText("London");
        search.cerca.performClick();
        // For Britain no list is shown; the place is stored at once under the typed text.
        assertEquals(MainScreenTest.LONDON, preferiti().getString("London", null));
        assertBackToTheMainScreen();
    }

    @Test
    public void aTopicIsSavedAsASearchAndShowsItsHeadline() {
        Immagine search = open("GB", "EN", "hl=en-GB&gl=GB&ceid=GB:en");
        search.input.setText("football");
        // cerca_arg stores a search rather than a place.
        search.cerca_arg.performClick();
        assertEquals(MainScreenTest.FOOTBALL, preferiti().getString("football", null));
        assertBackToTheMainScreen();
        assertTheMainScreenShows("GB", "hl=en-GB&gl=GB&ceid=GB:en", "Arsenal stay top after late winner \n\n BBC Sport  ( ");
    }

    @Test
    public void blankTextDoesNothing() {
        Immagine search = open("IT", "IT", "hl=it&gl=IT&ceid=IT%3Ait");
        // Text made only of spaces counts as blank for both buttons, so nothing is stored and
        // nothing is started.
        search.input.setText("   ");
        search.cerca.performClick();
        search.cerca_arg.performClick();
        assertTrue(preferiti().getAll().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theHeaderImageOpensTheFacebookPage() {
        Immagine search = open("GB", "EN", "hl=en-GB&gl=GB&ceid=GB:en");
        NavigationView nav = search.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.imageView).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The header image opens a web address with ACTION_VIEW rather than a screen of the app.
        assertEquals("https://www.facebook.com/100000000000000", page.getDataString());
    }
}
