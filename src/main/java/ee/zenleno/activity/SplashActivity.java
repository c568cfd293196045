/*
 * Routes the app launch. If a language was stored earlier, it shows the localized logo and
 * forwards at once. It goes to TabActivity when all five stored values are present, or otherwise
 * to MainActivity after clearing the three type values. Without a stored language, it asks
 * LangCountryRequest for the country and hands the chosen LangCountry to MainApp.setLanguage
 * together with MainActivity. An instance that is not the task root finishes immediately.
 */
package ee.zenleno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.R;
import ee.zenleno.listener.RequestListener;
import ee.zenleno.model.LangCountry;
import ee.zenleno.request.LangCountryRequest;
import ee.zenleno.util.LanguageHelper;
import ee.zenleno.util.StatusError;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // When other activities are already in the task, this instance finishes so that the
        // existing screen resumes instead of restarting the flow.
        if (!isTaskRoot()) {
            finish();
        } else {
            final String localeString = MainApp.getInstance().getString(Key.LANG_LOCALE, null);
            if (localeString != null) {
                ImageView splash = (ImageView) findViewById(R.id.splash);
                splash.setImageResource(LanguageHelper.getSplashActivityLogo());

                Intent intent;
                if (hasNeededVariables()) {
                    MainApp.getInstance().setString(Key.TAB_SELECTED, TabActivity.TAB_SELECTIONS);
                    intent = new Intent(this, TabActivity.class);
                } else {
                    // An incomplete set of stored values has its three type values reset to empty
                    // before MainActivity opens.
                    MainApp.getInstance().setString(Key.TYPE1, "");
                    MainApp.getInstance().setString(Key.TYPE2, "");
                    MainApp.getInstance().setString(Key.TYPE3, "");
                    intent = new Intent(this, MainActivity.class);
                }

                // TabActivity.setupSplashView reads this extra to decide whether to show its own
                // splash overlay.
                intent.putExtra(Key.fromSplashActivity, true);

                startActivity(intent);

                // Passing 0 for both animations makes the switch happen with no transition.
                overridePendingTransition(0, 0);

                finish();
            } else {
                getLangCountry();
            }
        }
    }

    /**
     * Every key must hold a non-empty value. A missing key falls back to "", so it also counts as
     * missing.
     */
    private boolean hasNeededVariables() {
        String[] keys = {
                Key.IMAGE_PATH,
                Key.IMAGE_POINTS,
                Key.TYPE1,
                Key.TYPE2,
                Key.TYPE3
        };

        for (String key: keys) {
            String value = MainApp.getInstance().getString(key, "");
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }

        return true;
    }

    private void getLangCountry() {
        RequestListener listener = new RequestListener() {
            @Override
            public void onSuccess(String response) {
                // countryCode stays "" when the response is not JSON or has no country_code.
                // Lowercasing with Locale.ENGLISH avoids locale-dependent case mapping.
                String countryCode = "";
                try {
                    countryCode = new JSONObject(response).getString("country_code").toLowerCase(Locale.ENGLISH);
                } catch (Exception e) {
                    // Do nothing.
                }

                ArrayList<LangCountry> langCountries = LanguageHelper.getLangCountries(SplashActivity.this);

                LangCountry selectedLangCountry = null;
                // Lookup order is an exact country match, then a replacement match, then the first
                // list entry. This requires getLangCountries to return at least one entry.
                if (!TextUtils.isEmpty(countryCode)) {
                    selectedLangCountry = LanguageHelper.findLangCountry(langCountries, countryCode);

                    if (selectedLangCountry == null) {
                        selectedLangCountry = LanguageHelper.findReplacementLangCountry(langCountries, countryCode);
                    }
                }

                if (selectedLangCountry == null) {
                    selectedLangCountry = langCountries.get(0);
                }

                MainApp.getInstance().setLanguage(SplashActivity.this, MainActivity.class, selectedLangCountry);
            }

            @Override
            public void onError(StatusError error) {
                ArrayList<LangCountry> langCountries = LanguageHelper.getLangCountries(SplashActivity.this);
                LangCountry selectedLangCountry = langCountries.get(0);

                MainApp.getInstance().setLanguage(SplashActivity.this, MainActivity.class, selectedLangCountry);
            }
        };

        // Only the constructor is called here, and the result arrives through listener.
        new LangCountryRequest(TAG, listener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Queued handler callbacks are dropped only when the activity is finishing, not on an
        // ordinary pause.
        if (isFinishing()) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
