/*
 * Robolectric tests for the RSS activity and the Pagina article page. Each test opens RSS with its
 * four extras and waits for its newsAdapter. The tests then check item order and text, the links a
 * tap opens or a long press shares, the messages for an empty feed and a server error, and the
 * switch to another feed when an item breaks the parse. A local HttpServer serves bodies and
 * statuses chosen per test.
 */
package gartarix.olmelli.appnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The feed screen and the article page. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private Application app;
    /**
     * Holds the local server of the current test, and stays null when the test uses none.
     */
    private HttpServer broken;

    @Before
    public void setUp() throws Exception {
        Screens.startHost(false);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Idles 21 s, the same wait MainScreenTest's @After uses, so work left pending by the test
        // can run out before the server it may use is stopped.
        Screens.idle(21000);
        if (broken != null) {
            broken.stop(0);
        }
    }

    private RSS open(String url, String paese, String sito) {
        // TITOLO is "News around : " plus the place, which the first test reads back from
        // rss.paese.
        Intent intent = new Intent(app, RSS.class).putExtra("URL", url).putExtra("PAESE", paese)
                .putExtra("TITOLO", "News around : " + paese).putExtra("SITO", sito);
        RSS rss = Robolectric.buildActivity(RSS.class, intent).setup().get();
        // Waits up to 60 s for the activity to set newsAdapter.
        Screens.idleUntil(() -> rss.newsAdapter != null, 60000);
        return rss;
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** A server of its own, for answers the news stand-in never gives; SERVER in the body is its address. */
    private String serve(int status, String body) throws Exception {
        // Port 0 lets the system choose a free port, and the real one is read back after binding.
        // The context "/" answers every path, including "/feed" and "/article/…", with the same
        // status and body.
        broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + broken.getAddress().getPort();
        broken.createContext("/", exchange -> {
            // SERVER becomes this server's own base address, so links inside the body point back
            // to it.
            byte[] bytes = body.replace("SERVER", base).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        broken.start();
        return base + "/feed";
    }

    @Test
    public void aFeedListsItsItemsNewestFirstAndAnItemOpensItsArticle() {
        RSS rss = open(MainScreenTest.LONDON, "London", "");
        ListAdapter list = rss.newsAdapter;
        assertEquals(3, list.getCount());
        String first = list.getItem(0).toString();
        // The expected text is the title, a space, two newlines, " " and the source, then "( HH:MM
        // - dd/dd/dd )" with every digit matched by \d.
        assertTrue(first, first.matches("Northern line delays after signal failure \n\n Evening Standard  \\( \\d\\d:\\d\\d - \\d\\d/\\d\\d/\\d\\d \\)"));
        assertTrue(list.getItem(1).toString().startsWith("Arsenal stay top after late winner \n\n BBC Sport"));
        assertTrue(list.getItem(2).toString().startsWith("Thames barrier raised as storm approaches \n\n The Guardian"));
        assertEquals("News around : London", rss.paese.getText().toString());

        // araldo starts the first item's link under the "url1" extra.
        rss.araldo.performClick();
        assertEquals("https://www.standard.example/northern-line-delays", shadowOf(app).getNextStartedActivity().getStringExtra("url1"));
        // The second item's share link must first reach its article's address, because the intent
        // started by the tap below is compared with that address.
        assertTrue(Screens.idleUntil(() -> rss.rssItems.get(1).getLinkToShare().startsWith("https://www.bbc"), 10000));
        rss.rssListView.performItemClick(null, 1, 1);
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(Pagina.class.getName(), article.getComponent().getClassName());
        assertEquals("https://www.bbc.example/sport/arsenal-late-winner", article.getStringExtra("url1"));
        Pagina page = Robolectric.buildActivity(Pagina.class, article).setup().get();
        WebView web = page.findViewById(R.id.webView1);
        assertEquals("https://www.bbc.example/sport/arsenal-late-winner", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLongPressSharesTheTitleAndTheLink() {
        RSS rss = open(MainScreenTest.LONDON, "London", "");
        // The listener is called directly for position 2. It starts nothing at once but shows
        // myDialog, and the chooser follows within 10 s.
        rss.rssListView.getOnItemLongClickListener().onItemLongClick(rss.rssListView, null, 2, 2);
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        assertTrue(rss.myDialog.isShowing());
        assertTrue(Screens.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the item's title and source, a newline, its link, then a further
        // newline.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Thames barrier raised as storm approaches \n\n The Guardian\nhttps://www.guardian.example/thames-barrier-storm\n"));
    }

    @Test
    public void aPlaceWithNoNewsSaysSo() {
        open("https://news.google.com/rss/news/local/section/geo/Atlantis?hl=en-GB&gl=GB&ceid=GB:en", "Atlantis", "");
        assertEquals("There are no news available.", message());
    }

    @Test
    public void aServerErrorSaysSoInTheCountrysLanguage() throws Exception {
        // country_code IT makes the error message Italian. commit writes it synchronously, before
        // the activity reads it.
        app.getSharedPreferences("Lingua", Context.MODE_PRIVATE).edit().putString("country_code", "IT").commit();
        open(serve(500, "down"), "Viterbo", "");
        assertEquals("Problema di connessione al server.", message());
    }

    @Test
    public void anItemThatBreaksTheParseMakesItLoadTheSearchFeedForThePlace() throws Exception {
        // The pubDate cannot be read as a date. The test expects three items from a different feed
        // in its place, the first titled "Christmas market opens in Piazza del Plebiscito".
        String feed = "<rss><channel><item><title>Broken - X</title><link>https://x.example/1</link>"
                + "<pubDate>sometime soon</pubDate></item></channel></rss>";
        RSS rss = open(serve(200, feed), "Viterbo", "");
        Screens.idleUntil(() -> rss.newsAdapter.getCount() > 0, 60000);
        assertEquals(3, rss.newsAdapter.getCount());
        assertTrue(rss.newsAdapter.getItem(0).toString().startsWith("Christmas market opens in Piazza del Plebiscito"));
    }

    @Test
    public void itemsThatShareTheirTimesAndLinkStraightToTheirArticlesLoadAndKeepTheirLinks() throws Exception {
        StringBuilder feed = new StringBuilder("<rss><channel>");
        // Each digit sets the hour to 10 or 11 on the same day, so many items share a time. Index
        // 0 is '0', at 10:00, and index 1 is the first '1', at 11:00. "Story 1" leading shows that
        // the newest come first and that, among equal times, the earlier feed entry comes first.
        String times = "01000010100001000101100010100111";
        for (int i = 0; i < times.length(); i++) {
            // Each link is SERVER/article/i, so it points straight at the local server. The test
            // expects the share link to equal the link and all 32 items to load.
            feed.append("<item><title>Story ").append(i).append(" - Paper</title><link>SERVER/article/").append(i)
                    .append("</link><pubDate>Wed, 16 Dec 2026 1").append(times.charAt(i)).append(":00:00 GMT</pubDate></item>");
        }
        RSS rss = open(serve(200, feed.append("</channel></rss>").toString()), "Viterbo", "");
        assertEquals(32, rss.newsAdapter.getCount());
        RSSItem first = rss.rssItems.get(0);
        assertTrue(first.toString().startsWith("Story 1 \n\n Paper"));
        assertEquals(first.getLink(), first.getLinkToShare());
        rss.araldo.performClick();
        assertEquals(first.getLink(), shadowOf(app).getNextStartedActivity().getStringExtra("url1"));
    }

    private static AlertDialog lastHint() {
        // Of all dialogs shown so far, keeps the last one titled "Share". get throws if none was
        // shown.
        return ShadowAlertDialog.getShownDialogs().stream().map(d -> (AlertDialog) d)
                .filter(d -> "Share".equals(String.valueOf(shadowOf(d).getTitle()))).reduce((a, b) -> b).get();
    }

    @Test
    public void theSharingHintShowsUntilItsBoxIsTicked() {
        open(MainScreenTest.LONDON, "London", "");
        AlertDialog hint = lastHint();
        assertTrue(hint.isShowing());
        CheckBox box = hint.findViewById(R.id.checkBox);
        assertEquals("Don't ask again", box.getText().toString());
        box.setChecked(true);
        // Ticking the box writes "share" to the "Share" preferences at once, and the default of
        // false makes the check fail if nothing was written.
        assertTrue(app.getSharedPreferences("Share", Context.MODE_PRIVATE).getBoolean("share", false));
        open(MainScreenTest.LONDON, "London", "");
        // The second open builds a new hint dialog, but it does not show it.
        assertTrue(lastHint() != hint);
        assertFalse(lastHint().isShowing());
    }
}
