package ee.zenleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.google.gson.Gson;

import ee.zenleno.activity.MainActivity;
import ee.zenleno.adapter.ResellersAdapter;
import ee.zenleno.db.ProductsData;
import ee.zenleno.model.Product;
import ee.zenleno.model.Reseller;
import ee.zenleno.model.Style;
import ee.zenleno.util.Converters;
import ee.zenleno.util.Status;
import ee.zenleno.util.StatusError;
import ee.zenleno.util.StyleHelper;
import ee.zenleno.widget.BlurShadowBackgroundPhone;
import ee.zenleno.widget.BlurShadowBackgroundTablet;
import ee.zenleno.widget.ShadowBackground;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the jobs rest on: the product filter, the saved styles, the error mapping, the
 * address rule, the reseller sections, and job 11, analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private MainApp app;

    @Before
    public void setUp() {
        app = (MainApp) RuntimeEnvironment.getApplication();
    }

    private static Product product(String name, String color, String... properties) {
        // Builds the product from JSON with Gson: the properties become productProperties, with
        // one image whose color is left out when color is null. For example, product("c", null,
        // ...) has an image without a colour.
        return new Gson().fromJson("{\"name\":\"" + name + "\",\"productProperties\":" + new Gson().toJson(properties)
                + ",\"images\":[{\"url\":\"http://x/" + name + ".png\"" + (color == null ? "" : ",\"color\":\"" + color + "\"") + "}]}", Product.class);
    }

    private List<String> names(ProductsData data, String country) {
        List<String> names = new ArrayList<>();
        for (Product product : data.getProductsByCountry(country)) names.add(product.name);
        return names;
    }

    @Test
    public void productsAreFilteredByCountryTypesAndStylesAndNeedAColouredImage() {
        ProductsData data = new ProductsData(app);
        data.open();
        data.insertProductsBulk(new ArrayList<>(Arrays.asList(
                product("a", "#FFFFFF", "InteriorDoor", "Classic", "FlushDoor", "FireDoor"),
                product("b", "#000000", "InteriorDoor", "Modern", "FlushDoor"),
                product("c", null, "InteriorDoor", "Classic", "FlushDoor"),
                product("d", "#FF0000", "ExteriorDoor", "Classic"))), "et");
        data.insertProductsBulk(new ArrayList<>(List.of(product("e", "#FFFFFF", "InteriorDoor"))), "lv");

        // With no type or style set, c is dropped for its image without a colour, and d stays even
        // though it is an exterior door.
        assertEquals(List.of("a", "b", "d"), names(data, "et"));
        app.setString(Key.TYPE1, "InteriorDoor");
        assertEquals(List.of("a", "b"), names(data, "et"));
        app.setString(Key.TYPE3, "Classic");
        // TYPE1 InteriorDoor removes d, then TYPE3 Classic removes b, which is Modern.
        assertEquals(List.of("a"), names(data, "et"));
        app.setString(Key.TYPE3, "");
        app.setString(Key.STYLES, "[\"FlushDoor\",\"FireDoor\"]");
        // With TYPE1 still set, b has FlushDoor but not FireDoor and is left out, so one of the
        // two selected styles is not enough.
        assertEquals(List.of("a"), names(data, "et"));
        // The "lv" product e is kept apart from "et" and is also left out under the style filter
        // still set.
        assertEquals(List.of(), names(data, "lv"));

        data.deleteProductsByCountry("et");
        assertEquals(0, data.getProductsCountByCountry("et"));
        data.close();
    }

    @Test
    public void aBulkInsertThatFailsIsRolledBackAndFreesTheDatabase() {
        ProductsData data = new ProductsData(app);
        data.open();
        try {
            // The null second product throws part way through the insert.
            data.insertProductsBulk(new ArrayList<>(Arrays.asList(product("a", "#FFFFFF"), null)), "et");
            fail();
        } catch (NullPointerException expected) {
        }
        data.close();

        data = new ProductsData(app);
        data.open();
        data.insertProductsBulk(new ArrayList<>(List.of(product("b", "#FFFFFF"))), "et");
        // Only b is listed, so the failed insert of a was rolled back and a new ProductsData can
        // write again.
        assertEquals(List.of("b"), names(data, "et"));
        data.close();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dropShadowsAreDrawnOnEveryDraw() {
        int size = app.getResources().getDimensionPixelSize(R.dimen._drop_shadow_size);
        // The bitmap leaves a shadow-size margin on each side of the 100×50 view, and the canvas
        // is shifted by that margin.
        Bitmap bitmap = Bitmap.createBitmap(100 + 2 * size, 50 + 2 * size, Bitmap.Config.ARGB_8888);
        for (View view : List.of(new ShadowBackground(app), new BlurShadowBackgroundPhone(app), new BlurShadowBackgroundTablet(app))) {
            view.layout(0, 0, 100, 50);
            // The view is drawn 11 times into a cleared bitmap, so the check covers a later draw,
            // not only the first.
            for (int i = 0; i < 11; i++) {
                bitmap.eraseColor(Color.TRANSPARENT);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(size, size);
                canvas.clipRect(0, 0, 100, 50);
                view.draw(canvas);
            }
            // Checks the pixel just below the view's bottom edge, at mid-width, inside the margin.
            assertNotEquals(Color.TRANSPARENT, bitmap.getPixel(size + 50, size + 51));
        }
    }

    @Test
    public void styleSelectionIsSavedAndReadBack() {
        app.setString(Key.LANG_LOCALE, "da");
        ArrayList<Style> styles = StyleHelper.getStyleList();
        // The "da" list has 15 styles. Selecting the first and the last saves their names as a
        // JSON array.
        assertEquals(15, styles.size());
        styles.get(0).selected = true;
        styles.get(14).selected = true;
        StyleHelper.saveStyleList(styles);
        assertEquals("[\"FlushDoor\",\"RC3BurglaryResistance\"]", app.getString(Key.STYLES, ""));

        // Saving null leaves the stored selection as it was. After switching to "et", whose list
        // has 14 styles, the first is still selected.
        StyleHelper.saveStyleList(null);
        app.setString(Key.LANG_LOCALE, "et");
        styles = StyleHelper.getStyleList();
        assertEquals(14, styles.size());
        assertTrue(styles.get(0).selected);
        assertFalse(styles.get(1).selected);
    }

    @Test
    public void volleyErrorsMapToStatusErrors() {
        StatusError noNetwork = Status.getStatusError(new NoConnectionError());
        // No connection maps to -1 with the no-network message and no code shown. A timeout maps
        // to -2, and both count as bad network.
        assertEquals(-1, noNetwork.statusCode);
        assertEquals(app.getString(R.string.status_no_network), noNetwork.message);
        assertFalse(noNetwork.showStatusCode);
        assertTrue(Status.hasBadNetwork(noNetwork.statusCode));

        StatusError timeout = Status.getStatusError(new TimeoutError());
        assertEquals(-2, timeout.statusCode);
        assertTrue(Status.hasBadNetwork(timeout.statusCode));

        StatusError http = Status.getStatusError(new AuthFailureError(new NetworkResponse(404, new byte[0], false, 0, null)));
        // An error carrying a response takes its HTTP status, here 404, shows it, and is not
        // counted as bad network.
        assertEquals(404, http.statusCode);
        assertTrue(http.showStatusCode);
        assertFalse(Status.hasBadNetwork(http.statusCode));
    }

    @Test
    public void addressesWithoutASchemeGetHttp() {
        // Only an address without a scheme is changed; http and https addresses pass through.
        assertEquals("http://www.doors.example/ee", Converters.getHttpString("www.doors.example/ee"));
        assertEquals("https://doors.example", Converters.getHttpString("https://doors.example"));
        assertEquals("http://doors.example", Converters.getHttpString("http://doors.example"));
    }

    @Test
    public void resellerSectionsAppearOnlyWithTheirRows() {
        ArrayList<Reseller> none = new ArrayList<>();
        ArrayList<Reseller> two = new ArrayList<>(List.of(new Reseller(), new Reseller()));
        // With no rows the adapter still has 2 items, and each non-empty group adds its header
        // plus its rows. So 2 + (1 + 2) = 5, and 2 + 3 + 3 = 8.
        assertEquals(2, new ResellersAdapter(app, none, none).getItemCount());
        assertEquals(5, new ResellersAdapter(app, two, none).getItemCount());
        ResellersAdapter adapter = new ResellersAdapter(app, none, two);
        assertEquals(5, adapter.getItemCount());
        // setWebshops fills the first list, empty until now, which takes the count from 5 to 8 in
        // three sections.
        adapter.setWebshops(two);
        assertEquals(8, adapter.getItemCount());
        assertEquals(3, adapter.getNumberOfSections());
    }

    @Test
    public void screensAndEventsGoThroughTheTrackerOfTheAppTrackerXml() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.country).performClick();

        // Hits are log lines tagged Tracker, in order: first the screen view of the first screen,
        // then the click event with its category and action.
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        assertTrue(hits.get(0).msg.contains("&cd=FIRST SELECTION"));
        assertTrue(hits.get(0).msg.contains("&t=screenview"));
        assertTrue(hits.get(0).msg.contains("&tid=UA-00000000-1"));
        assertTrue(hits.get(1).msg.contains("&ea=Choose country button pressed in first selection screen"));
        assertTrue(hits.get(1).msg.contains("&ec=ui_action"));
    }
}
