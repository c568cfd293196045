/*
 * Covers how SplashActivity and MainApp.onCreate choose the language and the first screen, and the
 * LanguageHelper matching they rest on. The language can come from a saved locale, the SIM or
 * network country, or the geo-IP reply. splashStarts builds SplashActivity, runs the looper until
 * it has started an activity, and returns that intent. Each test then checks the saved language
 * keys, the resource locale and the activity chosen.
 */
package ee.zenleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import ee.zenleno.activity.MainActivity;
import ee.zenleno.activity.SplashActivity;
import ee.zenleno.activity.TabActivity;
import ee.zenleno.model.LangCountry;
import ee.zenleno.util.LanguageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Job 1: first start and language, and the LanguageHelper rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    private MainApp app;

    @Before
    public void setUp() throws Exception {
        app = (MainApp) RuntimeEnvironment.getApplication();
        // setUp saves no language, so each test runs as a first start, with the HTTP proxy pointed
        // at the stub backend.
        Host.startBackend();
    }

    private Intent splashStarts() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main looper until SplashActivity has started something; that intent is then
        // popped and returned.
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartTakesTheLanguageOfTheGeoIpCountryAndRestartsIntoMain() {
        assertNull(app.getString(Key.LANG_LOCALE, null));

        Intent next = splashStarts();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The geo-IP reply's country ee gives the request language et, the saved country ee and an
        // et resource locale.
        assertEquals("et", app.getString(Key.LANG_REQUEST, null));
        assertEquals("ee", app.getString(Key.LANG_MCC, null));
        assertEquals("et", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void geoIpFailureTakesTheFirstLanguage() {
        // Port 1 makes the geo-IP request fail, and the first language of the list, da, is taken.
        System.setProperty("http.proxyPort", "1");

        splashStarts();

        assertEquals("da", app.getString(Key.LANG_REQUEST, null));
    }

    @Test
    public void phoneCountryChoosesTheLanguageOnCreate() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM code of LT ends in lv, the replacement that findReplacementLangCountry gives for
        // lt.
        shadowOf(telephony).setSimCountryIso("LT");
        app.onCreate();
        assertEquals("lv", app.getString(Key.LANG_REQUEST, null));
        assertEquals("lv", app.getResources().getConfiguration().locale.getLanguage());

        // removeAllValues clears the saved language, so onCreate chooses again; with an empty SIM
        // code, the network's fi is used.
        app.removeAllValues();
        shadowOf(telephony).setSimCountryIso("");
        shadowOf(telephony).setNetworkCountryIso("fi");
        app.onCreate();
        assertEquals("fi", app.getString(Key.LANG_REQUEST, null));
    }

    @Test
    public void savedLanguageOpensMainOrTheSelectionsOfAFinishedSelection() {
        app.setString(Key.LANG_LOCALE, "da");
        app.setString(Key.TYPE1, "InteriorDoor");
        app.setString(Key.IMAGE_PATH, "/photo.jpg");

        Intent main = splashStarts();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With only TYPE1 saved, the selection is unfinished: MainActivity opens and TYPE1 is
        // cleared, while the photo path stays.
        assertEquals("", app.getString(Key.TYPE1, null));
        assertEquals("/photo.jpg", app.getString(Key.IMAGE_PATH, null));

        app.setString(Key.TYPE1, "InteriorDoor");
        app.setString(Key.TYPE2, "SingleDoor");
        app.setString(Key.TYPE3, "Classic");
        app.setString(Key.IMAGE_POINTS, "[1,2,3,4,5,6,7,8]");
        // With three types and the image points saved, the splash goes to TabActivity on its
        // selections tab instead.
        Intent tabs = splashStarts();
        assertEquals(TabActivity.class.getName(), tabs.getComponent().getClassName());
        assertTrue(tabs.getBooleanExtra(Key.fromSplashActivity, false));
        assertEquals(TabActivity.TAB_SELECTIONS, app.getString(Key.TAB_SELECTED, null));
    }

    @Test
    public void languagesMatchByCountryThenByReplacement() {
        ArrayList<LangCountry> langs = LanguageHelper.getLangCountries(app);
        // findLangCountry matches the country code exactly; a country without its own language, or
        // null, gives null.
        assertEquals("et", LanguageHelper.findLangCountry(langs, "ee").request);
        assertEquals("lv", LanguageHelper.findLangCountry(langs, "lv").request);
        assertNull(LanguageHelper.findLangCountry(langs, "gb"));
        assertNull(LanguageHelper.findLangCountry(langs, null));

        // findReplacementLangCountry maps some other countries onto a listed language, but still
        // gives null for us and for null.
        assertEquals("da", LanguageHelper.findReplacementLangCountry(langs, "gb").request);
        assertEquals("lv", LanguageHelper.findReplacementLangCountry(langs, "lt").request);
        assertEquals("fi", LanguageHelper.findReplacementLangCountry(langs, "ru").request);
        assertNull(LanguageHelper.findReplacementLangCountry(langs, "us"));
        assertNull(LanguageHelper.findReplacementLangCountry(langs, null));
    }

    @Test
    public void rc3AndLogosFollowTheSavedLocale() {
        // With no saved locale, RC3 is offered. fi, et, lv and ru turn it off and share one logo,
        // while da, nb and sv keep it and share the other.
        assertTrue(LanguageHelper.hasRC3BurglaryResistance());
        for (String locale : new String[]{"fi", "et", "lv", "ru"}) {
            app.setString(Key.LANG_LOCALE, locale);
            assertFalse(locale, LanguageHelper.hasRC3BurglaryResistance());
            assertEquals(R.drawable.jeld_wen_openpg, LanguageHelper.getMainActivityLogo());
        }
        for (String locale : new String[]{"da", "nb", "sv"}) {
            app.setString(Key.LANG_LOCALE, locale);
            assertTrue(locale, LanguageHelper.hasRC3BurglaryResistance());
            assertEquals(R.drawable.swedoor_openpg, LanguageHelper.getMainActivityLogo());
        }
    }
}
