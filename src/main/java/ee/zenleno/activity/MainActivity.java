/*
 * Drives the start screen: it shows an optional splash overlay and a loader, fetches the product
 * list for the stored country once, stores it locally and displays the local product count. Three
 * stacked selection cards are answered one after another. Each answer is saved through MainApp
 * under Key.TYPE1 to Key.TYPE3, and currentType, restored from those saved values, tracks which
 * card is active. Every step ends in getProductsAndShowTypeSelection, which recounts products and
 * animates the cards for the current step. Once all three are answered and products exist, the
 * picture flow runs: storage permission, then the image intent, then onActivityResult hands the
 * image path to PictureActivity.
 */
package ee.zenleno.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.R;
import ee.zenleno.db.ProductsData;
import ee.zenleno.listener.RequestListener;
import ee.zenleno.model.LangCountry;
import ee.zenleno.model.Product;
import ee.zenleno.request.ProductsRequest;
import ee.zenleno.util.GAHelper;
import ee.zenleno.util.Getters;
import ee.zenleno.util.LanguageHelper;
import ee.zenleno.util.StatusError;
import ee.zenleno.util.TakePictureHelper;
import ee.zenleno.util.TypeHelper;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
{
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Request code for the storage permission; onRequestPermissionsResult only acts on this value.
     */
    private static final int REQUEST_STORAGE = 1;

    /**
     * Milliseconds for a card moving to or from its hidden position.
     */
    private static final int TYPE_ANIMATION_DURATION = 500;
    /**
     * Used both as the length of the step-one card animation and as the start delay of cards
     * moving forward, so they move after the answered card begins to leave.
     */
    private static final int TYPE_ANIMATION_DELAY = 300;
    /**
     * Added to TYPE_ANIMATION_DURATION to delay the divider fade-in on steps two and three: 300 +
     * 500 = 800 ms.
     */
    private static final int TYPE_ANIMATION_RESET = 300;

    /**
     * URI of the image being captured or picked; it is saved and restored across recreation
     * because the camera or picker result may arrive in a new instance.
     */
    private Uri imageUri = null;

    private View loaderView;
    private TextView productCount;
    private View splashView;
    private View takePicture;
    private View typeArea;
    private View type1, type2, type3;
    private View typeDivider;
    /**
     * Scales for the front, middle and back card slots; only type1Scale is fixed, and the other
     * two are computed after the first layout.
     */
    private float type1Scale = 1.0f, type2Scale, type3Scale;
    /**
     * Y positions of the three card slots; typeHY, the type area height, is the target that
     * answered cards move to.
     */
    private float type1Y, type2Y, type3Y;
    private int typeHY;
    /**
     * Active step from 1 to 3, or 4 when all three answers are stored; clicks only count on the
     * card whose number matches.
     */
    private int currentType = 1;

    /**
     * Shows the splash overlay with the language-dependent logo only when the starting intent
     * carries a true fromSplashActivity extra; otherwise the overlay is removed at once, so
     * hideSplashView later has nothing to do.
     */
    private void setupSplashView()
    {
        splashView = findViewById(R.id.splashView);
        // Setting a listener, even null, makes the overlay clickable, so it swallows taps meant
        // for the views beneath it.
        splashView.setOnClickListener(null);

        boolean fromSplashActivity = false;
        Bundle b = getIntent().getExtras();

        if(b != null && b.getBoolean(Key.fromSplashActivity))
        {
            fromSplashActivity = true;
        }
        if(fromSplashActivity)
        {
            ImageView splash = (ImageView) splashView.findViewById(R.id.splash);
            splash.setImageResource(LanguageHelper.getSplashActivityLogo());
        }
        else
        {
            splashView.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the overlay out and only marks it GONE at the animation's end; the early return skips
     * a second fade when it was never shown or is already hidden.
     */
    private void hideSplashView()
    {
        if(splashView == null || splashView.getVisibility() == View.GONE)
        {
            return;
        }

        splashView.animate().alpha(0.0f).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                splashView.setVisibility(View.GONE);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the image URI saved by onSaveInstanceState before any result from the camera or
        // picker is handled.
        if(savedInstanceState != null)
        {
            String imagePath = savedInstanceState.getString(Key.imagePath);
            if(imagePath != null)
            {
                this.imageUri = Uri.parse(imagePath);
            }
        }

        setContentView(R.layout.activity_main);

        GAHelper.trackScreen(GAHelper.FIRST_SELECTION);

        loaderView = findViewById(R.id.loaderView);
        // The loader also swallows taps while visible; onResume treats its visibility as the
        // signal that products still need fetching.
        loaderView.setOnClickListener(null);

        setupSplashView();

        productCount = (TextView) findViewById(R.id.productCount);

        ImageView countryLogo = (ImageView) findViewById(R.id.countryLogo);
        countryLogo.setImageResource(LanguageHelper.getMainActivityLogo());

        View country = findViewById(R.id.country);
        TextView countryIso = (TextView) findViewById(R.id.countryIso);
        // Shows the stored LANG_MCC value, or nothing when none is stored.
        countryIso.setText(MainApp.getInstance().getString(Key.LANG_MCC, ""));

        View.OnClickListener countryOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GAHelper.trackEvent(GAHelper.choose_country);

                // Dialog items are the LangCountry names in list order, so the index which maps
                // straight back to the same entry.
                final ArrayList<LangCountry> langCountries = LanguageHelper.getLangCountries(MainActivity.this);
                CharSequence[] countries = new CharSequence[langCountries.size()];
                for(int i = 0; i < langCountries.size(); i++)
                {
                    countries[i] = langCountries.get(i).name;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getString(R.string.country).toUpperCase(Locale.ENGLISH));
                builder.setItems(countries, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        GAHelper.trackEvent(GAHelper.country_selected);

                        MainApp.getInstance().setLanguage(MainActivity.this, MainActivity.class,
                            langCountries.get(which));
                    }
                });
                builder.show();
            }
        };
        country.setOnClickListener(countryOnClickListener);

        typeArea = findViewById(R.id.typeArea);
        type1 = findViewById(R.id.type1);
        type2 = findViewById(R.id.type2);
        type3 = findViewById(R.id.type3);
        typeDivider = findViewById(R.id.typeDivider);

        takePicture = findViewById(R.id.takePicture);
        // The picture button starts hidden and transparent; showTypeSelection reveals it only when
        // every step is answered and products exist.
        takePicture.setVisibility(View.INVISIBLE);
        takePicture.setAlpha(0.0f);

        // Derives currentType from the stored answers before any card animation runs.
        getTypeSelection();

        final View rl = findViewById(R.id.relativeLayout);
        ViewTreeObserver vto = rl.getViewTreeObserver();
        if(vto.isAlive())
        {
            // Card sizes are only known after layout, so slot scales and positions are measured in
            // a one-shot global layout listener, removed first so it cannot run again on later
            // layouts.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    rl.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    typeHY = typeArea.getHeight();

                    type1Y = type1.getY();

                    float width = type1.getWidth();
                    // With a card 300 wide and 100 high, offset is 20: the middle slot scales to
                    // 280/300 ≈ 0.93 and sits 13.3 px higher, and the back slot scales to 260/300
                    // ≈ 0.87 and sits 26.7 px higher, so the cards peek out stacked behind the
                    // front one.
                    float offset = type1.getHeight() / 5.0f;
                    type2Scale = (width - offset) / width;
                    type3Scale = (width - (offset * 2.0f)) / width;
                    type2Y = type1Y - (offset / 1.5f);
                    type3Y = type1Y - ((offset * 2.0f) / 1.5f);

                    // Zero-duration animations place all cards in their stack slots without
                    // visible motion.
                    type1.animate().scaleX(type1Scale).scaleY(type1Scale).y(type1Y).setDuration(0).start();
                    type2.animate().scaleX(type2Scale).scaleY(type2Scale).y(type2Y).setDuration(0).start();
                    type3.animate().scaleX(type3Scale).scaleY(type3Scale).y(type3Y).setDuration(0).start();

                    // Click handlers are attached only after the slots are measured.
                    setupTypeButtons(1, Key.TYPE1);
                    setupTypeButtons(2, Key.TYPE2);
                    setupTypeButtons(3, Key.TYPE3);
                }
            });
        }
    }

    /**
     * Wires the two buttons of card typeId, looked up by resource names such as type11 and type12,
     * to one shared listener that tells them apart by view id.
     */
    private void setupTypeButtons(final int typeId, final String typeKey)
    {
        String typeName = "type" + typeId;
        final String button1Name = typeName + "1";
        final String button2Name = typeName + "2";

        final View button1 = getViewByName(button1Name);
        final View button2 = getViewByName(button2Name);

        final String button1TypeValue = TypeHelper.getTypeFromButtonName(button1Name);
        final String button2TypeValue = TypeHelper.getTypeFromButtonName(button2Name);

        View.OnClickListener buttonClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the active card reacts; after currentType++ a second click on the same card
                // is ignored.
                if(typeId == currentType)
                {
                    v.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.orange));

                    if(v.getId() == button1.getId())
                    {
                        // Stores the value TypeHelper maps this button name to, under the card's
                        // key, so getTypeSelection can count it later.
                        MainApp.getInstance().setString(typeKey, button1TypeValue);
                    }
                    else if(v.getId() == button2.getId())
                    {
                        MainApp.getInstance().setString(typeKey, button2TypeValue);
                    }
                    currentType++;
                    getProductsAndShowTypeSelection();
                }
            }
        };

        button1.setOnClickListener(buttonClickListener);
        button2.setOnClickListener(buttonClickListener);
    }

    /**
     * Restores the default background on both buttons of a card, undoing the orange set by a
     * click.
     */
    private void resetTypeButtons(int typeId, int resId)
    {
        String typeName = "type" + typeId;
        String button1Name = typeName + "1";
        String button2Name = typeName + "2";

        final View button1 = getViewByName(button1Name);
        final View button2 = getViewByName(button2Name);

        button1.setBackgroundResource(resId);
        button2.setBackgroundResource(resId);
    }

    /**
     * Clears all three stored answers and the button highlights; callers set currentType
     * themselves.
     */
    private void resetTypeSelection()
    {
        MainApp.getInstance().setString(Key.TYPE1, "");
        MainApp.getInstance().setString(Key.TYPE2, "");
        MainApp.getInstance().setString(Key.TYPE3, "");
        resetTypeButtons(1, R.drawable.type1_bg);
        resetTypeButtons(2, R.drawable.type2_bg);
        resetTypeButtons(3, R.drawable.type3_bg);
    }

    /**
     * Counts answered steps strictly in order: an answer for card two is ignored while card one is
     * empty, so with only TYPE2 stored currentType stays 1; all three stored gives 4.
     */
    private void getTypeSelection()
    {
        String t1 = MainApp.getInstance().getString(Key.TYPE1, "");
        String t2 = MainApp.getInstance().getString(Key.TYPE2, "");
        String t3 = MainApp.getInstance().getString(Key.TYPE3, "");

        currentType = 1;
        if(!t1.isEmpty())
        {
            currentType = 2;
            if(!t2.isEmpty())
            {
                currentType = 3;
                if(!t3.isEmpty())
                {
                    currentType = 4;
                }
            }
        }
    }

    /**
     * Moves the cards to match currentType: answered cards drop to typeHY with an anticipate
     * motion, and the active card moves to the front slot and the next one to the middle slot
     * after TYPE_ANIMATION_DELAY. At step 1 all cards return to their initial slots, which back
     * relies on.
     */
    private void showTypeSelection(int productsCount)
    {
        AnticipateInterpolator hide = new AnticipateInterpolator(1.0f);
        AccelerateDecelerateInterpolator show = new AccelerateDecelerateInterpolator();

        if(currentType == 1)
        {
            type1.animate().scaleX(type1Scale).scaleY(type1Scale).y(type1Y).setDuration(TYPE_ANIMATION_DELAY)
                .setInterpolator(show).setStartDelay(0).start();
            type2.animate().scaleX(type2Scale).scaleY(type2Scale).y(type2Y).setDuration(TYPE_ANIMATION_DELAY)
                .setInterpolator(show).setStartDelay(0).start();
            type3.animate().scaleX(type3Scale).scaleY(type3Scale).y(type3Y).setDuration(TYPE_ANIMATION_DELAY)
                .setInterpolator(show).setStartDelay(0).start();
        }
        else if(currentType == 2)
        {
            type1.animate().scaleX(type1Scale).scaleY(type1Scale).y(typeHY).setDuration(TYPE_ANIMATION_DURATION)
                .setInterpolator(hide).setStartDelay(0).start();
            type2.animate().scaleX(type1Scale).scaleY(type1Scale).y(type1Y).setDuration(TYPE_ANIMATION_DURATION)
                .setInterpolator(show).setStartDelay(TYPE_ANIMATION_DELAY).start();
            type3.animate().scaleX(type2Scale).scaleY(type2Scale).y(type2Y).setDuration(TYPE_ANIMATION_DURATION)
                .setInterpolator(show).setStartDelay(TYPE_ANIMATION_DELAY).start();
        }
        else if(currentType == 3)
        {
            type1.animate().scaleX(type1Scale).scaleY(type1Scale).y(typeHY).setDuration(TYPE_ANIMATION_DURATION)
                .setInterpolator(hide).setStartDelay(0).start();
            type2.animate().scaleX(type1Scale).scaleY(type1Scale).y(typeHY).setDuration(TYPE_ANIMATION_DURATION)
                .setInterpolator(hide).setStartDelay(0).start();
            type3.animate().scaleX(type1Scale).scaleY(type1Scale).y(type1Y).setDuration(TYPE_ANIMATION_DURATION)
                .setInterpolator(show).setStartDelay(TYPE_ANIMATION_DELAY).start();
        }
        else
        {
            type1.animate().scaleX(type1Scale).scaleY(type1Scale).y(typeHY).setDuration(TYPE_ANIMATION_DURATION)
                .setInterpolator(hide).setStartDelay(0).start();
            type2.animate().scaleX(type1Scale).scaleY(type1Scale).y(typeHY).setDuration(TYPE_ANIMATION_DURATION)
                .setInterpolator(hide).setStartDelay(0).start();
            type3.animate().scaleX(type1Scale).scaleY(type1Scale).y(typeHY).setDuration(TYPE_ANIMATION_DURATION)
                .setInterpolator(hide).setStartDelay(0).start();
        }

        // The divider is blanked instantly on every call, then fades to 0.1 after 300 ms on step
        // one or 800 ms on steps two and three, once the cards have settled; at step four it stays
        // hidden.
        typeDivider.animate().alpha(0.0f).setDuration(0).setStartDelay(0).start();
        if(currentType == 1)
        {
            typeDivider.animate().alpha(0.1f).setDuration(TYPE_ANIMATION_DELAY)
                .setStartDelay(TYPE_ANIMATION_RESET).start();
        }
        else if(currentType <= 3)
        {
            typeDivider.animate().alpha(0.1f).setDuration(TYPE_ANIMATION_DELAY)
                .setStartDelay(TYPE_ANIMATION_RESET + TYPE_ANIMATION_DURATION).start();
        }

        // The picture flow needs all three answers and at least one product for the stored
        // country; otherwise the button is hidden again.
        if(currentType > 3 && productsCount > 0)
        {
            GAHelper.trackEvent(GAHelper.selection_done);

            takePicture.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Back within the 400 ms resets the choices, and the picture flow does not
                    // start.
                    if(currentType <= 3)
                    {
                        return;
                    }

                    // The flow starts immediately, and the button then stays visible so the user
                    // can start it again after cancelling.
                    testPermissionsAndThenTakePicture();

                    takePicture.setVisibility(View.VISIBLE);
                    takePicture.animate().alpha(1.0f).setStartDelay(100).start();

                    takePicture.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            testPermissionsAndThenTakePicture();
                        }
                    });
                }
            }, 400);
        }
        else
        {
            takePicture.setVisibility(View.INVISIBLE);
            takePicture.setAlpha(0.0f);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back undoes the whole selection rather than a single step; only at step one does it
        // leave the activity.
        if(currentType > 1)
        {
            currentType = 1;
            resetTypeSelection();
            getProductsAndShowTypeSelection();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Resolves a view from its id resource name; the names are built in setupTypeButtons and
     * resetTypeButtons.
     */
    private View getViewByName(String name)
    {
        return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The loader is only made GONE by getProductsAndShowTypeSelection, so products are fetched
        // on the first resume and not again in this instance unless a fetch was cancelled.
        if(loaderView.getVisibility() == View.VISIBLE)
        {
            updateProducts();
        }
    }

    /**
     * Fetches the product list and, on success, replaces the stored rows for the current
     * LANG_REQUEST country. Both the success and error paths end in
     * getProductsAndShowTypeSelection, so the screen continues with whatever is stored locally.
     */
    private void updateProducts()
    {
        RequestListener productsRequestListener = new RequestListener()
        {
            @Override
            public void onSuccess(String response)
            {
                String country = MainApp.getInstance().getString(Key.LANG_REQUEST, "");
                ProductsData productsData = null;
                try
                {
                    productsData = new ProductsData(MainActivity.this);
                    productsData.open();
                    // Parsing happens before the delete, so a response that fails to parse leaves
                    // the existing rows in place and only shows the update error.
                    ArrayList<Product> products = new Gson().fromJson(response, new TypeToken<ArrayList<Product>>()
                    {
                    }.getType());
                    productsData.deleteProductsByCountry(country);
                    productsData.insertProductsBulk(products, country);
                }
                catch(Exception e)
                {
                    Toast.makeText(MainActivity.this, R.string.error_update, Toast.LENGTH_SHORT).show();
                }
                finally
                {
                    // The database is closed on both paths; productsData stays null if the
                    // constructor throws.
                    if(productsData != null)
                    {
                        productsData.close();
                    }
                }
                getProductsAndShowTypeSelection();
            }

            @Override
            public void onError(StatusError statusError)
            {
                // A message from the error wins over the generic update error.
                if(!TextUtils.isEmpty(statusError.message))
                {
                    Toast.makeText(MainActivity.this, statusError.message, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(MainActivity.this, R.string.error_update, Toast.LENGTH_SHORT).show();
                }
                getProductsAndShowTypeSelection();
            }
        };
        // TAG is the same tag onPause passes to cancelAll.
        new ProductsRequest(TAG, productsRequestListener);
    }

    /**
     * Counts stored products for the LANG_REQUEST country, shows the number, removes the loader
     * and splash, then animates the cards; this count decides whether the picture button appears.
     */
    private void getProductsAndShowTypeSelection()
    {
        ProductsData productsData = new ProductsData(this);
        productsData.open();

        String country = MainApp.getInstance().getString(Key.LANG_REQUEST, "");
        int productsCount = productsData.getProductsCountByCountry(country);
        productsData.close();
        productCount.setText(String.valueOf(productsCount));

        loaderView.setVisibility(View.GONE);

        hideSplashView();

        showTypeSelection(productsCount);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Only a non-null URI is saved, matching the null check in onCreate.
        if(imageUri != null)
        {
            savedInstanceState.putString(Key.imagePath, imageUri.toString());
        }
    }

    /**
     * Each call generates a new timestamped file URI; the intent is skipped when generation
     * returns null or the activity is finishing.
     */
    private void takePicture()
    {
        imageUri = Getters.generateTimeStampPhotoFileUri(this);
        if(imageUri != null && !isFinishing())
        {
            TakePictureHelper.openImageIntent(this, imageUri);
        }
    }

    /**
     * With storage permission already granted the picture flow starts at once; otherwise it
     * continues in onRequestPermissionsResult under REQUEST_STORAGE.
     */
    private void testPermissionsAndThenTakePicture()
    {
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED)
        {
            takePicture();
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch(requestCode)
        {
            case REQUEST_STORAGE:
                // An empty grantResults, as when the request is interrupted, counts as a refusal.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    takePicture();
                }
                else
                {
                    Toast.makeText(this, R.string.error_load_image, Toast.LENGTH_LONG).show();
                }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK)
        {
            switch(requestCode)
            {
                case TakePictureHelper.REQUEST_PICTURE:
                    boolean isCamera;
                    // A result without data is treated as the camera, which wrote to imageUri; a
                    // data URI containing imageUri's text also counts as the camera, and any other
                    // is a gallery pick that resolves to a new imageUri.
                    if(data == null || data.getData() == null)
                    {
                        isCamera = true;
                    }
                    else
                    {
                        isCamera = data.getData().toString().contains(imageUri.toString());
                    }
                    if(isCamera)
                    {
                        GAHelper.trackEvent(GAHelper.camera_selected);
                    }
                    else
                    {
                        GAHelper.trackEvent(GAHelper.gallery_selected);
                        imageUri = TakePictureHelper.solveNotCamera(this, data);
                    }

                    Intent i = new Intent(this, PictureActivity.class);
                    Bundle b = new Bundle();
                    if(imageUri != null)
                    {
                        // PictureActivity receives only the path part of the URI, not the full URI
                        // string.
                        b.putString(Key.imagePath, imageUri.getPath());
                        i.putExtras(b);
                        startActivity(i);
                    }
                    else
                    {
                        Toast.makeText(this, R.string.error_unknown, Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    Toast.makeText(this, R.string.error_unknown, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        else
        {
            // Any non-OK result, including a cancelled camera or picker, shows the no-picture
            // message.
            Toast.makeText(this, R.string.error_no_picture, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Cancels pending Volley requests tagged TAG so their listeners are not called after
        // pause; the loader then stays visible and onResume fetches again.
        MainApp.getInstance().getRequestQueue().cancelAll(TAG);
    }
}
