/*
 * Builds a door-selection screen by appending rows to one vertical layout in a fixed order:
 * divider, door type rows, divider, style rows, divider. Type picks are stored as MainApp strings
 * and style picks through StyleHelper.saveStyleList. Every change recounts the locally stored
 * products for the request country and updates the count labels and the host TabActivity's
 * choose-door button. When the view first resumes with its loader still showing, products are
 * downloaded if the stored update day differs from today, and otherwise only counted. On phones a
 * floating header follows the scroll position, and a scroll that stops inside a set band snaps to
 * the chooseDoorStyle view.
 */
package ee.zenleno.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ee.zenleno.Config;
import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.R;
import ee.zenleno.activity.TabActivity;
import ee.zenleno.db.ProductsData;
import ee.zenleno.listener.OnScrollStartStopListener;
import ee.zenleno.listener.RequestListener;
import ee.zenleno.model.LangCountry;
import ee.zenleno.model.Product;
import ee.zenleno.model.Style;
import ee.zenleno.request.ProductsRequest;
import ee.zenleno.util.GAHelper;
import ee.zenleno.util.LanguageHelper;
import ee.zenleno.util.StatusError;
import ee.zenleno.util.StyleHelper;
import ee.zenleno.util.TypeHelper;
import ee.zenleno.util.WebsiteHelper;
import ee.zenleno.widget.ScrollViewWithOnScrollStartStopListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SelectionsFragment extends Fragment implements OnScrollStartStopListener {

    /**
     * Passed as the tag to ProductsRequest and used by onPause to cancel every queued request
     * carrying this tag.
     */
    private static final String TAG                   = SelectionsFragment.class.getSimpleName();
    /**
     * Pixel size of R.dimen._divider, read in onCreateView and used only to offset the floaters.
     */
    private              int    dividerSize           = 0;
    private              int    dividerColor;
    private              int    normalColor;
    private              int    selectedColor;
    /**
     * Lower bound of the snap band: the height of startOver, read in setupFloater.
     */
    private              int    floaterPivotStart;
    /**
     * Scroll offset at which floaterTop is fully shown; it is also the upper bound of the snap
     * band and the target of the snap animation.
     */
    private              int    floaterPivotEnd;
    /**
     * Set only on phones, so they stay null on tablets, and every use sits behind isPhone or
     * phone-only listeners.
     */
    private              View   floaterTop, floaterBottom;
    /**
     * Derived from R.bool.isTablet; it gates scrollView, the floaters and the second set of count,
     * start-over and country views.
     */
    private              boolean isPhone               = true;
    private              TextView                          productCount, productCount2;
    private              View                              loaderView, startOver;
    private              ScrollViewWithOnScrollStartStopListener scrollView;
    private              ObjectAnimator                          scrollViewAnimator;
    private              FragmentActivity                        context;
    /**
     * The same Style objects are tagged onto the rows in styleViews, so toggling a row changes
     * this list and saving the list persists the toggle.
     */
    private              ArrayList<Style>                        styles;
    /**
     * Rows in the same order as styles; each carries TAG_STYLE and, from the second row on,
     * TAG_DIVIDER.
     */
    private              ArrayList<View>                         styleViews;
    private              LinearLayout                            styleLayout;
    private LayoutInflater inflater;

    public SelectionsFragment() {
    }

    public static SelectionsFragment newInstance() {
        return new SelectionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GAHelper.trackScreen(GAHelper.SELECTIONS);

        this.isPhone = !getResources().getBoolean(R.bool.isTablet);

        View rootView = inflater.inflate(R.layout.fragment_selections, container, false);

        this.context = getActivity();
        this.loaderView = rootView.findViewById(R.id.loaderView);
        // Setting even a null click listener makes the loader clickable, so while it is visible it
        // consumes touches meant for the controls behind it.
        this.loaderView.setOnClickListener(null);
        this.inflater = inflater;
        this.styleLayout = rootView.findViewById(R.id.styleLayout);
        if (this.isPhone) {
            this.scrollView = rootView.findViewById(R.id.scrollView);
            this.scrollView.setOnScrollStoppedListener(this);
            this.floaterTop = rootView.findViewById(R.id.floaterTop);
            this.floaterBottom = rootView.findViewById(R.id.floaterBottom);
        }

        this.productCount = rootView.findViewById(R.id.productCount);
        this.startOver = rootView.findViewById(R.id.startOver);
        final View country = rootView.findViewById(R.id.country);
        final TextView countryIso = rootView.findViewById(R.id.countryIso);
        final View countryLogo = rootView.findViewById(R.id.countryLogo);
        // Only the logo is checked for null, so layouts may leave it out.
        if (countryLogo != null) {
            ((ImageView) countryLogo).setImageResource(LanguageHelper.getMainActivityLogo());
        }
        final View developedBy = rootView.findViewById(R.id.developedBy);

        developedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebsiteHelper.openWebsite(SelectionsFragment.this.context, Config.URL_MDIGITAL);
            }
        });

        // One listener is shared by startOver and, on phones, startOver2; it only asks for
        // confirmation, and MainApp.startOver runs on the positive button.
        final View.OnClickListener startOverListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GAHelper.trackEvent(GAHelper.start_over_pressed);
                AlertDialog alertDialog = new AlertDialog.Builder(SelectionsFragment.this.context).create();
                alertDialog.setMessage(getString(R.string.start_over_alert_message));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.start_over_alert_yes).toUpperCase(Locale.ENGLISH), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainApp.getInstance().startOver(SelectionsFragment.this.context);
                    }
                });
                // The empty listener still gives the dialog a negative button; pressing it only
                // dismisses the dialog.
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.start_over_alert_no).toUpperCase(Locale.ENGLISH), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        };
        this.startOver.setOnClickListener(startOverListener);

        // The label shows the stored LANG_MCC value, which is empty when nothing is stored.
        final String countryIsoString = MainApp.getInstance().getString(Key.LANG_MCC, "");
        countryIso.setText(countryIsoString);

        final View.OnClickListener countryOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GAHelper.trackEvent(GAHelper.choose_country_2);
                final ArrayList<LangCountry> langCountries = LanguageHelper.getLangCountries(SelectionsFragment.this.context);

                // Item names are copied in list order, so the dialog's which index picks the
                // matching LangCountry directly.
                CharSequence[] countries = new CharSequence[langCountries.size()];
                for (int i = 0; i < langCountries.size(); i++) {
                    countries[i] = langCountries.get(i).name;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(SelectionsFragment.this.context);
                builder.setTitle(getString(R.string.country).toUpperCase(Locale.ENGLISH));
                builder.setItems(countries, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // TAB_SELECTED is written before setLanguage is called with
                        // TabActivity.class, so the value is already stored when that call runs.
                        MainApp.getInstance().setString(Key.TAB_SELECTED, TabActivity.TAB_SELECTIONS);
                        GAHelper.trackEvent(GAHelper.country_selected_2);
                        MainApp.getInstance().setLanguage(context, TabActivity.class, langCountries.get(which));
                    }
                });
                builder.show();
            }
        };
        country.setOnClickListener(countryOnClickListener);

        if (this.isPhone) {
            this.productCount2 = rootView.findViewById(R.id.productCount2);
            final View startOver2 = rootView.findViewById(R.id.startOver2);
            startOver2.setOnClickListener(startOverListener);
            final TextView countryIso2 = rootView.findViewById(R.id.countryIso2);
            countryIso2.setText(countryIsoString);
            countryIso2.setOnClickListener(countryOnClickListener);
        }

        // Colors and divider size must be read before setupTypes and setupStyles, which paint rows
        // with them.
        this.normalColor = ContextCompat.getColor(this.context, R.color.style_normal);
        this.selectedColor = ContextCompat.getColor(this.context, R.color.orange);
        this.dividerColor = ContextCompat.getColor(this.context, R.color.style_divider);
        this.dividerSize = getResources().getDimensionPixelSize(R.dimen._divider);

        addStyleDivider(false);

        setupTypes();

        addStyleDivider(false);

        setupStyles();

        addStyleDivider(false);

        // The floater math needs measured heights and positions, so it waits for the first global
        // layout pass and removes the listener at once so that setupFloater runs only one time.
        if (this.isPhone) {
            final View chooseDoorStyle = rootView.findViewById(R.id.chooseDoorStyle);
            final ViewTreeObserver viewTreeObserver = this.styleLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        SelectionsFragment.this.styleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setupFloater((int) chooseDoorStyle.getY());
                    }
                });
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only getProducts hides the loader, so this branch runs only while no count has been
        // shown yet for this view.
        if (this.loaderView.getVisibility() == View.VISIBLE) {
            // Update products list once per day
            int dd = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // Day of year runs from 1 to 366, so the default 0 never matches. For example, today
            // 45 against a stored 44 triggers a download, and a stored 45 only reads the local
            // count.
            if (dd != MainApp.getInstance().getInt(Key.LAST_PRODUCT_UPDATE_DAY, 0)) {
                updateProducts();
            } else {
                getProducts();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops pending product requests so their callbacks do not run on a paused fragment.
        MainApp.getInstance().getRequestQueue().cancelAll(TAG);
    }

    /**
     * Disables the choose-door button for the duration of the request; both callbacks end in
     * getProducts, which hides the loader and resets the button from the new count.
     */
    private void updateProducts() {
        Activity activity = getActivity();
        if (activity != null) {
            TabActivity tabActivity = (TabActivity) activity;
            tabActivity.disableChooseDoorButton();
        }

        RequestListener productsRequestListener = new RequestListener() {
            @Override
            public void onSuccess(String jsonString) {
                // Uses the same LANG_REQUEST country that getProducts counts by, so the rows
                // stored here are the ones counted.
                String country = MainApp.getInstance().getString(Key.LANG_REQUEST, "");

                ProductsData productsData = null;
                try {
                    productsData = new ProductsData(context);
                    productsData.open();

                    Gson gson = new Gson();
                    // The JSON is parsed before the delete, so a parse error leaves the stored
                    // rows for the country as they were.
                    ArrayList<Product> products = gson.fromJson(jsonString, new TypeToken<ArrayList<Product>>(){}.getType());
                    productsData.deleteProductsByCountry(country);
                    productsData.insertProductsBulk(products, country);
                } catch (Exception e) {
                    // Any exception gets the same generic toast, and the finally block closes the
                    // database whether or not storing succeeded.
                    Toast.makeText(context, R.string.error_update, Toast.LENGTH_SHORT).show();
                } finally {
                    if (productsData != null) {
                        productsData.close();
                    }
                }

                // Runs even after a failure, so the screen shows the count of whatever rows are
                // stored.
                getProducts();
            }

            @Override
            public void onError(StatusError statusError) {
                // A message from the server is shown when present; otherwise the generic update
                // error is shown.
                if (!TextUtils.isEmpty(statusError.message)) {
                    Toast.makeText(context, statusError.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.error_update, Toast.LENGTH_SHORT).show();
                }

                getProducts();
            }
        };
        // No reference is kept; the outcome arrives only through productsRequestListener.
        new ProductsRequest(TAG, productsRequestListener);
    }

    /**
     * Rows for the single and double types are dimmed and inert, and every other type becomes
     * clickable in list order. The first two clickable rows form the TYPE1 pair and the next two
     * the TYPE3 pair, so fewer than four clickable types makes get throw.
     */
    private void setupTypes() {
        List<String> types = TypeHelper.getAllTypes();

        ArrayList<View> clickableTypes = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            final String type = types.get(i);
            View view = this.inflater.inflate(R.layout.view_style, this.styleLayout, false);
            // The shared click listener tells the two rows of a pair apart by id, so each row
            // needs its own generated id.
            view.setId(View.generateViewId());
            ImageView check = view.findViewById(R.id.check);
            ImageView icon = view.findViewById(R.id.icon);
            TextView name = view.findViewById(R.id.name);

            icon.setImageResource(TypeHelper.getTypeDrawable(type));
            name.setText(TypeHelper.getTypeName(type));

            if (TypeHelper.TYPE_SINGLE.equals(type) || TypeHelper.TYPE_DOUBLE.equals(type)) {
                view.setAlpha(0.3f);
                check.setColorFilter(this.normalColor);
                icon.setColorFilter(this.normalColor);
                name.setTextColor(this.normalColor);
                check.setVisibility(TypeHelper.isEnabled(type) ? View.VISIBLE : View.INVISIBLE);
            } else {
                clickableTypes.add(view);
                updateClickableType(view, type);
            }

            // Every row but the first gets an indented divider above it.
            if (i != 0) {
                addStyleDivider(true);
            }

            LinearLayout.LayoutParams styleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.styleLayout.addView(view, styleParams);
        }

        setupClickableType(clickableTypes.get(0), clickableTypes.get(1), 1, Key.TYPE1);
        setupClickableType(clickableTypes.get(2), clickableTypes.get(3), 3, Key.TYPE3);
    }

    /**
     * Button names are built as "type" + id + "1" or "2"; for example, typeId 3 gives "type31" and
     * "type32", which TypeHelper maps to type values. One listener serves both rows: a click
     * stores the clicked row's value under typeKey, so the pair behaves like radio buttons, and
     * then both rows are repainted, styles are refiltered and the count is refreshed.
     */
    private void setupClickableType(final View view1, final View view2, final int typeId, final String typeKey) {
        final String typeName = "type" + typeId;
        final String button1Name = typeName + "1", button2Name = typeName + "2";
        final String button1TypeValue = TypeHelper.getTypeFromButtonName(button1Name), button2TypeValue = TypeHelper
            .getTypeFromButtonName(button2Name);

        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GAHelper.trackEvent(GAHelper.door_style_pressed);

                if (view.getId() == view1.getId()) {
                    MainApp.getInstance().setString(typeKey, button1TypeValue);
                } else if (view.getId() == view2.getId()) {
                    MainApp.getInstance().setString(typeKey, button2TypeValue);
                }

                updateClickableType(view1, button1TypeValue);
                updateClickableType(view2, button2TypeValue);

                updateStyles();

                getProducts();
            }
        };
        view1.setOnClickListener(buttonClickListener);
        view2.setOnClickListener(buttonClickListener);
    }

    /**
     * An enabled type shows the check and the selected color; otherwise the check is hidden but
     * keeps its space, and the normal color is used.
     */
    private void updateClickableType(View view, String type) {
        ImageView check = view.findViewById(R.id.check);
        ImageView icon = view.findViewById(R.id.icon);
        TextView name = view.findViewById(R.id.name);

        if (TypeHelper.isEnabled(type)) {
            check.setVisibility(View.VISIBLE);
            icon.setColorFilter(this.selectedColor);
            name.setTextColor(this.selectedColor);
        } else {
            check.setVisibility(View.INVISIBLE);
            icon.setColorFilter(this.normalColor);
            name.setTextColor(this.normalColor);
        }
    }

    /**
     * Appends a divider of R.dimen._divider_for_list height to styleLayout, indented when
     * setMargin is true, and returns it so style rows can hide their own divider.
     */
    private View addStyleDivider(boolean setMargin) {
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen
            ._divider_for_list));
        if (setMargin) {
            dividerParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.style_divider_left_margin);
        }

        View divider = new View(this.context);
        divider.setBackgroundColor(this.dividerColor);
        this.styleLayout.addView(divider, dividerParams);

        return divider;
    }

    /**
     * Given doorStyleY 600, dividerSize 2 and a floaterTop height of 80, the end pivot is 522.
     * floaterTop then moves to min(scrollY - 522, 0): at scrollY 482 it sits at -40, half shown,
     * and from 522 on it is pinned at 0. floaterBottom sits just under it at 78 and shows only
     * once scrollY passes 522.
     */
    private void setupFloater(int doorStyleY) {
        this.floaterPivotStart = this.startOver.getHeight();
        final int pivotHeight = this.floaterTop.getHeight();
        this.floaterPivotEnd = doorStyleY + this.dividerSize - pivotHeight;
        this.floaterTop.setY(-pivotHeight);
        this.floaterTop.setVisibility(View.VISIBLE);

        this.floaterBottom.setY(pivotHeight - this.dividerSize);

        this.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                SelectionsFragment.this.floaterTop.setY(Math.min(scrollY - SelectionsFragment.this.floaterPivotEnd, 0));
                if (scrollY > SelectionsFragment.this.floaterPivotEnd) {
                    SelectionsFragment.this.floaterBottom.setVisibility(View.VISIBLE);
                } else {
                    SelectionsFragment.this.floaterBottom.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Each row is tagged with its Style, and from the second row on with the divider added above
     * it, so hideStyleIf can hide both. A click flips the shared Style object, repaints the row,
     * saves the whole list and recounts. updateStyles runs last so the current TYPE1 filter
     * applies from the start.
     */
    private void setupStyles() {
        this.styleViews = new ArrayList<>();
        this.styles = StyleHelper.getStyleList();
        for (int i = 0; i < this.styles.size(); i++) {
            final Style style = this.styles.get(i);

            View view = this.inflater.inflate(R.layout.view_style, this.styleLayout, false);
            view.setTag(R.id.TAG_STYLE, style);
            final ImageView check = view.findViewById(R.id.check);
            final ImageView icon = view.findViewById(R.id.icon);
            final TextView name = view.findViewById(R.id.name);

            icon.setImageResource(StyleHelper.getStyleDrawable(style.style));
            name.setText(StyleHelper.getStyleName(style.style));

            updateStyleView(check, icon, name, style);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GAHelper.trackEvent(GAHelper.door_style_pressed);
                    style.selected = !style.selected;

                    updateStyleView(check, icon, name, style);
                    StyleHelper.saveStyleList(SelectionsFragment.this.styles);
                    getProducts();
                }
            });

            if (i != 0) {
                View divider = addStyleDivider(true);
                view.setTag(R.id.TAG_DIVIDER, divider);
            }

            LinearLayout.LayoutParams styleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.styleViews.add(view);
            this.styleLayout.addView(view, styleParams);
        }

        updateStyles();
    }

    /**
     * Looks up the child views by id, for callers such as hideStyleIf that only hold the row.
     */
    private void updateStyleView(View view, Style style) {
        ImageView check = view.findViewById(R.id.check);
        ImageView icon = view.findViewById(R.id.icon);
        TextView name = view.findViewById(R.id.name);

        updateStyleView(check, icon, name, style);
    }

    /**
     * Same coloring rule as updateClickableType, but driven by style.selected.
     */
    private void updateStyleView(View check, ImageView icon, TextView name, Style style) {
        if (style.selected) {
            check.setVisibility(View.VISIBLE);
            icon.setColorFilter(this.selectedColor);
            name.setTextColor(this.selectedColor);
        } else {
            check.setVisibility(View.INVISIBLE);
            icon.setColorFilter(this.normalColor);
            name.setTextColor(this.normalColor);
        }
    }

    private void updateStyles() {
        // Disable some styles on interior and exterior door
        String selectedType1 = MainApp.getInstance().getString(Key.TYPE1, "");
        // Any TYPE1 value other than interior, including the empty default, takes the second
        // branch.
        if (selectedType1.equals(TypeHelper.TYPE_INTERIOR)) {
            Set<String> hiddenStyles = new HashSet<>();
            hiddenStyles.add(StyleHelper.STYLE_BALCONY);
            hiddenStyles.add(StyleHelper.STYLE_ARCTIC);
            hiddenStyles.add(StyleHelper.STYLE_BURGLARY);
            hideStyleIf(hiddenStyles);
        } else {
            Set<String> hiddenStyles = new HashSet<>();
            hiddenStyles.add(StyleHelper.STYLE_WET_ROOM);
            hiddenStyles.add(StyleHelper.STYLE_GLASS);
            hiddenStyles.add(StyleHelper.STYLE_SLIDING);
            hideStyleIf(hiddenStyles);
        }

        // Saving is needed because hideStyleIf deselects the styles it hides.
        StyleHelper.saveStyleList(this.styles);
    }

    /**
     * Hidden rows and their dividers become GONE and their style is deselected. Every other row
     * and divider is made visible again, so switching type brings back rows hidden earlier, but
     * they stay deselected. The first row has no divider tag, hence the null checks.
     */
    private void hideStyleIf(Set<String> hiddenStyles) {
        for (View view : this.styleViews) {
            Style style = (Style) view.getTag(R.id.TAG_STYLE);
            View divider = (View) view.getTag(R.id.TAG_DIVIDER);
            if (hiddenStyles.contains(style.style)) {
                view.setVisibility(View.GONE);
                style.selected = false;
                updateStyleView(view, style);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.VISIBLE);
                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Opens the products database, counts the rows stored for the LANG_REQUEST country and closes
     * it before touching the views. It shows the count in both labels and hides the loader. The
     * host must be a TabActivity because of the cast: a count of 0 disables the choose-door button
     * and any other count enables it.
     */
    private void getProducts() {
        ProductsData productsData = new ProductsData(getContext());
        productsData.open();

        String country = MainApp.getInstance().getString(Key.LANG_REQUEST, "");
        int count = productsData.getProductsCountByCountry(country);

        productsData.close();

        this.productCount.setText(String.valueOf(count));
        if (this.isPhone) {
            this.productCount2.setText(String.valueOf(count));
        }
        this.loaderView.setVisibility(View.GONE);

        Activity activity = getActivity();
        if (activity != null) {
            TabActivity tabActivity = (TabActivity) activity;
            if (count == 0) {
                tabActivity.disableChooseDoorButton();
            } else {
                tabActivity.enableChooseDoorButton();
            }
            tabActivity.hideSplashView();
        }
    }

    /**
     *
     * Animations of smooth scroll from selector to product list
     *
     */

    @Override
    public void onScrollStarted() {
        // A new touch scroll cancels a running snap so the animation does not fight the finger.
        stopScrollAnimation();
    }

    @Override
    public void onScrollStopped() {
        // A stop cancels any old snap before deciding on a new one. These callbacks are wired only
        // on phones, where the scroll view gets this listener.
        stopScrollAnimation();
        startScrollAnimation();
    }

    private void stopScrollAnimation() {
        if (this.scrollViewAnimator != null) {
            // Cancel leaves the scroll where it is, and clearing the field lets the next stop
            // start fresh.
            this.scrollViewAnimator.cancel();
            this.scrollViewAnimator = null;
        }
    }

    /**
     * The band is strict on both ends. With a start of 100 and an end of 522, a stop at 300
     * animates to 522 over 500 ms, while a stop at 50 or 600 stays put. Once the view rests at 522
     * the upper bound fails, so a further stop there starts no new animation.
     */
    private void startScrollAnimation() {
        int scrollY = this.scrollView.getScrollY();
        if (scrollY > this.floaterPivotStart && scrollY < this.floaterPivotEnd) {
            this.scrollViewAnimator = ObjectAnimator.ofInt(this.scrollView, "scrollY", this.floaterPivotEnd).setDuration(500);
            this.scrollViewAnimator.start();
        }
    }
}
