/*
 * Application object that sets up crash reporting, picks and applies a display language, and holds
 * app-wide services built on first use. On start it reads the saved locale; if none is stored it
 * matches the device country against the known language countries, saves any match, then forces
 * the resource configuration to that language. The chosen Locale is kept in a field and reapplied
 * on every configuration change. setLanguage and startOver write settings and then relaunch an
 * activity in a cleared task. The analytics tracker, Volley queue and bordered placeholder bitmap
 * are created once and reused.
 */
package ee.zenleno;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import ee.zenleno.activity.MainActivity;
import ee.zenleno.model.LangCountry;
import ee.zenleno.util.Getters;
import ee.zenleno.util.LanguageHelper;
import ee.zenleno.util.PreferencesApplication;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("unused")
public class MainApp extends PreferencesApplication {

    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = MainApp.class.getSimpleName();

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static MainApp instance;

    /**
     * Stays null until a non-empty language is chosen; updateLocale does nothing while it is null.
     */
    private Locale locale = null;

    public static synchronized MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if(Config.CRASHLYTICS) {
            Fabric.with(this, new Crashlytics());
            // Records the R.bool.isTablet resource value as "tablet" or "phone" with crash
            // reports.
            Crashlytics.setString("screenSize", getResources().getBoolean(R.bool.isTablet)?"tablet":"phone");
        }

        instance = this;

        // Try to set up a default language on first run (or when clearing data):
        String lang = getString(Key.LANG_LOCALE, null);

        // Null only when nothing has been saved under LANG_LOCALE, so the device-based match runs
        // on first start.
        if(lang == null) {
            String countryCode = Getters.getUserCountry(this);
            ArrayList<LangCountry> langCountries = LanguageHelper.getLangCountries(this);

            // Attempt to match a language country by the phones' locale/region (ex. "lv-LV"):
            LangCountry selectedLangCountry = null;
            // With no country code no match is tried, lang stays null and no locale is applied.
            if(!TextUtils.isEmpty(countryCode)) {
                selectedLangCountry = LanguageHelper.findLangCountry(langCountries, countryCode);
                if(selectedLangCountry == null) {
                    // Couldn't find an exact match, but try for a replacement.
                    selectedLangCountry = LanguageHelper.findReplacementLangCountry(langCountries, countryCode);
                }
            }

            if(selectedLangCountry != null) {
                // We've found a suitable match! Set it up as the default language for the first run:
                saveLang(selectedLangCountry);
                lang = selectedLangCountry.locale;
            }
        }

        // An empty locale, as setLanguage treats it, is no switch.
        if(!TextUtils.isEmpty(lang)) {
            locale = new Locale(lang);
            Configuration config = getResources().getConfiguration();
            // Only the language part is compared: stored "lv" against a device in "en" calls
            // updateLocale, while equal languages leave resources as they are.
            if(!config.locale.getLanguage().equals(lang)) {
                // Update system settings to use our chosen language ("locale"):
                updateLocale();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-apply the chosen locale after a configuration change:
        updateLocale();
    }

    private void updateLocale() {
        if(locale != null) {
            Resources res = getResources();
            Configuration config = res.getConfiguration();
            config.locale = locale;
            // Setting the process default as well keeps Locale-based formatting in line with the
            // resources.
            Locale.setDefault(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public void setLanguage(Activity activity, Class activityClass, LangCountry langCountry) {
        // Country-specific data is cleared first so nothing stored for the previous language is
        // reused.
        clearOldLanguageInfo();
        saveLang(langCountry);

        Configuration config = getResources().getConfiguration();
        // An empty locale or one matching the current language only saves the settings: no
        // restart, and the locale field keeps its old value.
        if(!TextUtils.isEmpty(langCountry.locale) && !config.locale.getLanguage().equals(langCountry.locale)) {
            locale = new Locale(langCountry.locale);
            updateLocale();

            // Restart app to load correct language:
            Intent refresh = new Intent(activity, activityClass);
            // CLEAR_TASK with NEW_TASK drops the existing back stack so every screen is rebuilt
            // with the new resources.
            refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(refresh);
        }
    }

    private void clearOldLanguageInfo() {
        setString(Key.COUNTRY_WEBSITE, "");
        setString(Key.COUNTRY_RESELLERS, "");
        setInt(Key.LAST_PRODUCT_UPDATE_DAY, 0);
    }

    private void saveLang(LangCountry langCountry) {
        setString(Key.LANG_REQUEST, langCountry.request);
        setString(Key.LANG_LOCALE, langCountry.locale);
        setString(Key.LANG_MCC, langCountry.mcc);
    }

    public void startOver(Activity activity) {
        // Forgets every stored selection so the flow starts empty.
        setString(Key.TYPE1, null);
        setString(Key.TYPE2, null);
        setString(Key.TYPE3, null);
        setString(Key.STYLES, null);
        setString(Key.IMAGE_PATH, null);
        setString(Key.IMAGE_POINTS, null);

        // Restart from the main screen:
        Intent refresh = new Intent(activity, MainActivity.class);
        refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(refresh);
    }

    synchronized public Tracker getDefaultTracker() {
        // Synchronized so concurrent first calls build a single tracker.
        if(tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
        }
        return tracker;
    }
    private Tracker tracker;

    /* Volley */
    public RequestQueue getRequestQueue() {
        // Built on the application context rather than an activity, so the queue lives as long as
        // the app.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }
    private RequestQueue requestQueue;

    synchronized public Bitmap getPlaceholder() {
        if(placeholderImage == null) {
            // The cast requires door_placeholder to resolve to a BitmapDrawable.
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.door_placeholder);
            placeholderImage = addTransparentBorder(drawable.getBitmap());
        }
        return placeholderImage;
    }
    private Bitmap placeholderImage; // Cache the placeholder door image

    private Bitmap addTransparentBorder(Bitmap bmp) {
        Bitmap newBmp;
        try {
            // The new bitmap is 2 px larger in each dimension and the source is drawn at (1,1),
            // leaving a 1-pixel transparent frame; e.g. 100x200 becomes 102x202.
            newBmp = Bitmap.createBitmap(bmp.getWidth() + 2, bmp.getHeight() + 2, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(newBmp);
            c.drawBitmap(bmp, 1, 1, null);
        }
        catch(OutOfMemoryError e) {
            // Out of memory, return the original bitmap instead.
            e.printStackTrace();
            // Falling back to the unbordered source still gives callers a usable image.
            newBmp = bmp;
        }
        return newBmp;
    }
}
