/*
 * Robolectric tests that drive select_country through its ccp picker and check the four "Lingua"
 * preferences it writes. They also check that it starts WelcomeActivity in a fresh task, and how a
 * language is chosen: a two-button dialog for Switzerland and Ukraine, and a list for India. The
 * last two tests page through WelcomeActivity's pager and its skip button, and check that both
 * ways lead to Immagine_cerca and set "first" in "Prima".
 */
package gartarix.olmelli.appnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ListView;

import androidx.viewpager2.widget.ViewPager2;

import gartarix.olmelli.appnews.fragment.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Picking a country, then the welcome pages. */
@RunWith(RobolectricTestRunner.class)
public class CountryTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test first runs Screens.startHost(false), as the other screen tests do, and only
        // then takes the application.
        Screens.startHost(false);
        app = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences lingua() {
        return app.getSharedPreferences("Lingua", Context.MODE_PRIVATE);
    }

    /**
     * Builds and sets up the picker activity and sets the country on its ccp field.
     * Screens.idle(200) then lets whatever the selection sets off run before the caller asserts.
     */
    private select_country pick(String code) {
        select_country picker = Robolectric.buildActivity(select_country.class).setup().get();
        picker.ccp.setCountryForNameCode(code);
        Screens.idle(200);
        return picker;
    }

    /**
     * A null default means a key that was never written fails the check unless null is expected.
     */
    private void assertStored(String cond, String suffix, String code, String country) {
        assertEquals(cond, lingua().getString("cond", null));
        assertEquals(suffix, lingua().getString("suffix", null));
        assertEquals(code, lingua().getString("country_code", null));
        assertEquals(country, lingua().getString("country", null));
    }

    private void assertWelcomeOpensInNewTask() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Both flags must be set, so the welcome page replaces the picker's task instead of
        // stacking on it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pickingItalyStoresItsLanguageAndOpensTheWelcome() {
        pick("IT");
        assertStored("IT", "hl=it&gl=IT&ceid=IT%3Ait", "IT", "Italy");
        assertWelcomeOpensInNewTask();
    }

    @Test
    public void aCountryWhoseLanguageCodeDiffersGetsItsLanguage() {
        // The stored cond is the language, not the country. Austria stores DE while gl and ceid
        // keep AT. Brazil uses pt-BR in hl but pt-419 in ceid, so the suffix follows no single
        // pattern built from the code.
        pick("AT");
        assertStored("DE", "hl=de&gl=AT&ceid=AT%3Ade", "AT", "Austria");
        pick("BR");
        assertStored("PT", "hl=pt-BR&gl=BR&ceid=BR%3Apt-419", "BR", "Brazil");
    }

    @Test
    public void switzerlandAsksForOneOfTwoLanguagesAndStoresThePickedOne() {
        pick("CH");
        // Nothing starts until a language is chosen in the dialog.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button french = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Deutsch", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Français", french.getText().toString());
        // The negative button carries the second language, here French, so clicking it stores FR.
        // The Deutsch button is the positive one.
        french.performClick();
        Screens.idle(200);
        assertStored("FR", "hl=fr&gl=CH&ceid=CH%3Afr", "CH", "Switzerland");
        assertWelcomeOpensInNewTask();
    }

    @Test
    public void ukraineOffersItsLanguagesByTheirNames() {
        pick("UA");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Русский", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Українська", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle(200);
        // Ukrainian stores UK as cond: the language code, while country_code stays UA.
        assertStored("UK", "hl=uk&gl=UA&ceid=UA%3Auk", "UA", "Ukraine");
    }

    @Test
    public void indiaListsFiveLanguagesAndStoresThePickedOne() {
        pick("IN");
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        assertEquals("[English, मराठी, हिन्दी, తెలుగు, മലയാളം]", names.toString());
        // Position 2 is the third name in the list above, हिन्दी, so HI is stored.
        shadowOf(list).performItemClick(2);
        Screens.idle(200);
        assertStored("HI", "hl=hi&gl=IN&ceid=IN%3Ahi", "IN", "India");
        assertWelcomeOpensInNewTask();
    }

    @Test
    public void theWelcomePagesThroughThreeItalianPagesThenOpensTheMainScreen() {
        // The welcome texts follow MyApplication.code_country, set directly here rather than
        // through a pick.
        MyApplication.code_country = "IT";
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        ViewPager2 pager = welcome.findViewById(R.id.mypager);
        Button next = welcome.findViewById(R.id.button_next);
        assertEquals("Avanti", next.getText().toString());
        assertEquals("Salta", welcome.btnSKIP.getText().toString());
        Screens.idle(200);
        assertTrue(Screens.texts(pager).contains("Benvenuto su AppNews"));
        next.performClick();
        Screens.idle(200);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Screens.texts(pager).contains("Cerca città ed argomenti"));
        // Back moves the pager one page back instead of leaving the activity.
        welcome.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        next.performClick();
        next.performClick();
        Screens.idle(200);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Screens.texts(pager).contains("Come rimuovere i Preferiti"));
        // Reaching the third page starts nothing. Only the next click after it opens the main
        // screen, stores "first" and finishes the welcome activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        next.performClick();
        assertEquals(Immagine_cerca.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("Prima", Context.MODE_PRIVATE).getBoolean("first", false));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void skipStoresTheFirstRunAtOnceWithEnglishTexts() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Screens.idle(200);
        // This test sets no country, and it expects the English welcome text.
        assertTrue(Screens.texts(welcome.findViewById(R.id.mypager)).contains("Welcome to AppNews"));
        welcome.btnSKIP.performClick();
        assertEquals(Immagine_cerca.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("Prima", Context.MODE_PRIVATE).getBoolean("first", false));
    }
}
