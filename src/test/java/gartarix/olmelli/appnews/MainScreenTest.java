/*
 * Robolectric tests for Immagine_cerca with native graphics. start stores a country and favourite
 * pairs, opens the screen and waits until the ticker shows a headline. The tests then check the
 * favourite rows, the ticker, the reload on resume, taps and long presses, the share and find
 * buttons, the drawer items, the notifications switch, the rating dialog at the sixth session, the
 * no-connection dialog and CircleTransform. LONDON and FOOTBALL are shared with FeedTest.
 */
package gartarix.olmelli.appnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.codemybrainsout.ratingdialog.RatingDialog;

/** The main screen's favourites, ticker, sharing, drawer items and dialogs, through the news stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    static final String LONDON = "https://news.google.com/rss/news/local/section/geo/London?hl=en-GB&gl=GB&ceid=GB:en";
    static final String FOOTBALL = "https://news.google.com/rss/search?q=football&hl=en-GB&gl=GB&ceid=GB:en";
    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.startHost(false);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void letRedirectsTimeOut() {
        // Each test ends by idling 21 s so that pending work can time out before the next test
        // starts.
        Screens.idle(21000);
    }

    /** Stores the country and the favourites (name, address, ...) as the app does, then opens the main screen. */
    static Immagine_cerca open(Application app, String code, String suffix, String... favourites) {
        return start(app, code, suffix, favourites).get();
    }

    static ActivityController<Immagine_cerca> start(Application app, String code, String suffix, String... favourites) {
        // GB stores EN as its language and any other code stores itself. Favourites alternate name
        // and address, so ("London", LONDON, "football", FOOTBALL) writes two keys. An odd count
        // throws ArrayIndexOutOfBoundsException.
        Screens.storeCountry(app, code, code.equals("GB") ? "EN" : code, suffix);
        SharedPreferences.Editor preferiti = app.getSharedPreferences("preferiti", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < favourites.length; i += 2) {
            preferiti.putString(favourites[i], favourites[i + 1]);
        }
        preferiti.commit();
        ActivityController<Immagine_cerca> main = Robolectric.buildActivity(Immagine_cerca.class).setup();
        // Even with no favourites, setup waits up to 30 s until the ticker holds " - ", the
        // separator between headline and source.
        Screens.idleUntil(() -> ticker(main.get()).contains(" - "), 30000);
        return main;
    }

    static String ticker(Immagine_cerca main) {
        // Returns "" while the fragment's text view is still null, so the wait above can poll
        // before it exists.
        return main.fragmentA.txt == null ? "" : main.fragmentA.txt.getText().toString();
    }

    private static int row(Immagine_cerca main, String name) {
        // Returns the index of the row whose title matches. Callers use that index in notizie, so
        // the test relies on titoli and notizie sharing row order.
        for (int i = 0; i < main.titoli.length; i++) {
            if (main.titoli[i].getText().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void favouritesShowTheNewestHeadlineOfTheirFeedAndTheTickerTheTopStories() {
        Immagine_cerca main = open(app, "GB", "hl=en-GB&gl=GB&ceid=GB:en", "London", LONDON, "football", FOOTBALL);
        // Two favourites give exactly two rows in innerLay.
        assertEquals(2, ((android.widget.LinearLayout) main.findViewById(R.id.innerLay)).getChildCount());
        TextView london = main.notizie[row(main, "London")];
        TextView football = main.notizie[row(main, "football")];
        assertTrue(london.getText().toString(), london.getText().toString()
                .startsWith("Northern line delays after signal failure \n\n Evening Standard  ( "));
        assertTrue(london.getText().toString().endsWith(" ) - "));
        assertTrue(football.getText().toString().startsWith("Arsenal stay top after late winner \n\n BBC Sport  ( "));
        String ticker = ticker(main);
        // The ticker starts with padding spaces and joins title and source with " - " rather than
        // the rows' newlines. It also carries a headline from another country's feed.
        assertTrue(ticker.startsWith("                                  Northern line delays after signal failure - Evening Standard  ( "));
        assertTrue(ticker.contains("Paris metro line 14 reaches Orly - Le Parisien"));
        assertFalse(ticker.contains("Connection problem"));
    }

    @Test
    public void aFavouriteWhoseFeedFailsLeavesTheOthersAndTheTickerAlone() {
        Immagine_cerca main = open(app, "GB", "hl=en-GB&gl=GB&ceid=GB:en", "London", LONDON,
                "Nowhere", "https://news.google.com/rss/topics/nowhere?hl=en-GB&gl=GB&ceid=GB:en");
        TextView london = main.notizie[row(main, "London")];
        Screens.idleUntil(() -> london.length() > 0, 10000);
        assertTrue(london.getText().toString().startsWith("Northern line delays after signal failure"));
        // The failing favourite's row stays empty while London's still loads, and no error text
        // reaches the ticker.
        assertEquals("", main.notizie[row(main, "Nowhere")].getText().toString());
        assertFalse(ticker(main).contains("Connection problem"));
    }

    @Test
    public void comingBackAfterAFavouriteWasAddedElsewhereReloadsEachRowAndTheTickerOnce() {
        ActivityController<Immagine_cerca> controller = start(app, "GB", "hl=en-GB&gl=GB&ceid=GB:en", "London", LONDON);
        Immagine_cerca main = controller.get();
        app.getSharedPreferences("preferiti", Context.MODE_PRIVATE).edit().putString("football", FOOTBALL).commit();
        // A one-element array serves as a counter the anonymous receiver can change, since
        // captured locals must be effectively final.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("com.action.test"));
        // Pause and resume must send exactly one "com.action.test" broadcast. The extra 2 s let a
        // second reload show up, and the London headline must still appear just once in the
        // ticker.
        controller.pause().resume();
        assertTrue(Screens.idleUntil(() -> broadcasts[0] == 1, 30000));
        Screens.idle(2000);
        String ticker = ticker(main);
        assertEquals(ticker.indexOf("Northern line delays"), ticker.lastIndexOf("Northern line delays"));
        assertTrue(main.notizie[0].getText().toString().startsWith("Northern line delays after signal failure"));
    }

    @Test
    public void tappingAFavouriteOrTheTickerOpensItsFeed() {
        Immagine_cerca main = open(app, "IT", "hl=it&gl=IT&ceid=IT%3Ait",
                "Viterbo VT", "https://news.google.com/rss/news/local/section/geo/Viterbo VT?hl=it&gl=IT&ceid=IT%3Ait");
        main.notizie[0].performClick();
        Intent feed = next();
        assertEquals(RSS.class.getName(), feed.getComponent().getClassName());
        // The space in "Viterbo VT" is sent encoded as %20, and the IT country gives the Italian
        // title prefix.
        assertEquals("https://news.google.com/rss/news/local/section/geo/Viterbo%20VT?hl=it&gl=IT&ceid=IT%3Ait", feed.getStringExtra("URL"));
        assertEquals("News nei dintorni di : Viterbo VT", feed.getStringExtra("TITOLO"));
        assertEquals("Viterbo VT", feed.getStringExtra("PAESE"));
        assertEquals("", feed.getStringExtra("SITO"));

        main.fragmentA.txt.performClick();
        Intent breaking = next();
        // A tap on the ticker opens the country's top feed: the bare rss address plus the stored
        // suffix, with SITO "breaking".
        assertEquals("https://news.google.com/rss?hl=it&gl=IT&ceid=IT%3Ait", breaking.getStringExtra("URL"));
        assertEquals("breaking", breaking.getStringExtra("SITO"));
    }

    @Test
    public void aLongPressAsksAndDeletesTheFavourite() {
        Immagine_cerca main = open(app, "GB", "hl=en-GB&gl=GB&ceid=GB:en", "London", LONDON);
        main.notizie[0].performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this preference?", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the favourite and the positive one below removes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle(200);
        assertTrue(app.getSharedPreferences("preferiti", Context.MODE_PRIVATE).contains("London"));
        main.notizie[0].performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(200);
        assertFalse(app.getSharedPreferences("preferiti", Context.MODE_PRIVATE).contains("London"));
    }

    @Test
    public void theButtonsAndTheDrawerDoWhatTheySay() {
        Immagine_cerca main = open(app, "GB", "hl=en-GB&gl=GB&ceid=GB:en");
        main.share.performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("AppNews : local news", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Stay always updated with local news."));

        main.find.performClick();
        assertEquals(Immagine.class.getName(), next().getComponent().getClassName());

        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.amici, 0);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        nav.getMenu().performIdentifierAction(R.id.contact, 0);
        Intent contact = next();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("http://contact.example/appnews/", contact.getDataString());
        nav.getMenu().performIdentifierAction(R.id.change_country, 0);
        Intent country = next();
        assertEquals(select_country.class.getName(), country.getComponent().getClassName());
        // Changing country clears the task, so the main screen does not stay behind the picker.
        assertTrue((country.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        SwitchCompat notifications = nav.getMenu().findItem(R.id.toggle_item).getActionView().findViewById(R.id.switch_notifications);
        // The switch starts checked. Unchecking it must write false, and the check reads with a
        // default of true, so nothing written fails the test.
        assertTrue(notifications.isChecked());
        notifications.setChecked(false);
        assertFalse(app.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("notifications_enabled", true));
    }

    private static RatingDialog ratingShown() {
        // Returns the first RatingDialog shown so far, or null. Shown dialogs add up across the
        // loop below.
        return (RatingDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RatingDialog).findFirst().orElse(null);
    }

    @Test
    public void theRatingDialogShowsAtTheSixthSession() {
        // Sessions 1 to 5 must show no rating dialog, and building the sixth screen shows it.
        for (int session = 1; session <= 6; session++) {
            assertEquals(null, ratingShown());
            Robolectric.buildActivity(Immagine_cerca.class).setup();
            Screens.idle(300);
        }
        assertTrue(ratingShown().isShowing());
        assertTrue(Screens.texts(ratingShown().getWindow().getDecorView()).contains("Rate the App"));
    }

    @Test
    public void withNoConnectionTheInfoDialogShows() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection, and setup must then show the information
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Immagine_cerca.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Internet connection not available, check your connection and try again.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void theThumbnailIsCroppedToACentredCircle() {
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        Bitmap round = new CircleTransform().transform(wide);
        assertEquals(20, round.getWidth());
        assertEquals(20, round.getHeight());
        assertEquals(Color.RED, round.getPixel(10, 10));
        // The 40×20 red source becomes a 20×20 circle of radius 10 centred at (10, 10). Pixels (0,
        // 0) and (19, 19) lie about 14 and 13 away from that centre, outside it, so they stay
        // transparent.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(19, 19)));
    }
}
