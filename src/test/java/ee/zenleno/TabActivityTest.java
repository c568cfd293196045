/*
 * Robolectric tests that open TabActivity over a door selection already stored in the app settings
 * and check the tabs, the selections tab with its style rows and live product count, the splash
 * fade, the daily product download, the start-over and country dialogs, and the floating header.
 * Before each test, setUp writes the selection. startTabs then runs the whole activity lifecycle
 * and waits for the product load, so the count is final before any assert. Helpers find views in
 * the current activity, and click drains the main looper, so fragment changes and posted work have
 * finished before the asserts run.
 */
package ee.zenleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ee.zenleno.activity.MainActivity;
import ee.zenleno.activity.TabActivity;
import ee.zenleno.fragment.ChooseDoorFragment;
import ee.zenleno.fragment.ResellersFragment;
import ee.zenleno.fragment.SelectionsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/**
 * Jobs 6 and 7: the tabs, and the selections tab with the style rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {
    /**
     * Comes fresh from Host.estonian() before each test; the tests read and write its settings
     * directly.
     */
    private MainApp app;
    /**
     * Replaced by every startTabs call, so the view helpers always look in the latest activity.
     */
    private TabActivity tabs;

    @Before
    public void setUp() throws Exception {
        // The stored selection: interior, single and classic types, a photo, and four x,y points
        // making a 160 by 260 rectangle (x 40 to 200, y 40 to 300).
        app = Host.estonian();
        app.setString(Key.TYPE1, "InteriorDoor");
        app.setString(Key.TYPE2, "SingleDoor");
        app.setString(Key.TYPE3, "Classic");
        app.setString(Key.IMAGE_PATH, PictureActivityTest.PHOTO);
        app.setString(Key.IMAGE_POINTS, "[40,40,40,300,200,300,200,40]");
    }

    private TabActivity startTabs(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the first fragment is
        // already shown.
        tabs = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        return waitForProducts();
    }

    private TabActivity waitForProducts() {
        // The wait only matters on the selections tab: it ends when another fragment is shown or
        // the loader is hidden.
        Host.waitFor(() -> !(shown() instanceof SelectionsFragment) || !find(R.id.loaderView).isShown());
        return tabs;
    }

    private Fragment shown() {
        // The container holds the fragment of the current tab.
        return tabs.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View find(int id) {
        return tabs.findViewById(id);
    }

    private String count() {
        return ((TextView) find(R.id.productCount)).getText().toString();
    }

    /** The row of styleLayout whose name is the given string. */
    private View row(int name) {
        ViewGroup styles = (ViewGroup) find(R.id.styleLayout);
        for (int i = 0; i < styles.getChildCount(); i++) {
            TextView text = styles.getChildAt(i).findViewById(R.id.name);
            // The name is compared in the app's current language, and null means no row shows that
            // name, which is how a style that is not offered is checked.
            if (text != null && text.getText().toString().equals(app.getString(name))) return styles.getChildAt(i);
        }
        return null;
    }

    private void click(int id) {
        find(id).performClick();
        // Clicks commit fragment changes through posted work, so the looper is drained before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchFragmentsAndSaveDoorShowsOnlyOnChooseDoor() {
        startTabs(null);
        assertTrue(shown() instanceof SelectionsFragment);
        // The selected tab's text is orange.
        assertEquals(app.getColor(R.color.orange), ((TextView) find(R.id.tabSelections)).getCurrentTextColor());
        // Save Door is invisible rather than gone while the selections tab is shown.
        assertEquals(View.INVISIBLE, find(R.id.tabSaveDoor).getVisibility());
        // Full opacity, because one product matches the stored selection.
        assertEquals(1f, find(R.id.tabChooseDoor).getAlpha(), 0);

        click(R.id.tabChooseDoor);
        assertTrue(shown() instanceof ChooseDoorFragment);
        assertEquals(View.VISIBLE, find(R.id.tabSaveDoor).getVisibility());

        click(R.id.tabResellers);
        assertTrue(shown() instanceof ResellersFragment);
        assertEquals(View.INVISIBLE, find(R.id.tabSaveDoor).getVisibility());
        // The selections tab's text turns back to white once another tab is selected.
        assertEquals(app.getColor(R.color.white), ((TextView) find(R.id.tabSelections)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void tabletTabsAnswerOnTheirBackgrounds() {
        startTabs(null);
        assertEquals("1", count());
        // The tablet layout has no second count view.
        assertNull(find(R.id.productCount2));
        assertEquals(View.INVISIBLE, find(R.id.tabSaveDoorBg).getVisibility());

        click(R.id.tabChooseDoorBg);
        assertTrue(shown() instanceof ChooseDoorFragment);
        assertEquals(View.VISIBLE, find(R.id.tabSaveDoorBg).getVisibility());
        click(R.id.tabSelectionsBg);
        assertTrue(shown() instanceof SelectionsFragment);
    }

    @Test
    public void chooseDoorIsDisabledWhenNoProductMatches() {
        // Exterior double doors match no product, so the count is 0, Choose Door is dimmed to
        // half, and clicking it leaves the selections tab shown.
        app.setString(Key.TYPE1, "ExteriorDoor");
        app.setString(Key.TYPE2, "DoubleDoor");
        startTabs(null);
        assertEquals("0", count());
        assertEquals(0.5f, find(R.id.tabChooseDoor).getAlpha(), 0);

        click(R.id.tabChooseDoor);
        assertTrue(shown() instanceof SelectionsFragment);
    }

    @Test
    public void splashOverlayFadesWhenComingFromSplash() {
        // Opens the activity on the selections tab.
        app.setString(Key.TAB_SELECTED, TabActivity.TAB_SELECTIONS);
        Intent intent = new Intent(app, TabActivity.class).putExtra(Key.fromSplashActivity, true);
        // Only create is run at first, so the splash can be seen before the rest of the lifecycle.
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class, intent).create();
        tabs = controller.get();
        assertEquals(View.VISIBLE, find(R.id.splashView).getVisibility());
        controller.start().resume().visible();
        waitForProducts();

        // Moves the looper clock on 2 seconds so the delayed fade steps finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, find(R.id.splashView).getVisibility());
    }

    @Test
    public void productsAreDownloadedAtMostOnceADay() {
        // Storing today's day of year makes the activity skip the download, giving a count of 0.
        // Day of year runs from 1 to 366, so storing 0 never matches today and forces a new
        // download, giving 1.
        app.setInt(Key.LAST_PRODUCT_UPDATE_DAY, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        startTabs(null);
        assertEquals("0", count());

        app.setInt(Key.LAST_PRODUCT_UPDATE_DAY, 0);
        startTabs(null);
        assertEquals("1", count());
    }

    @Test
    public void typeRowsSwitchTheStylesThatShowAndCountLive() {
        startTabs(null);
        assertEquals("1", count());
        // With interior doors, wet room is shown and balcony door is hidden, while burglary
        // resistance has no row at all.
        assertEquals(View.VISIBLE, row(R.string.style_wet_room).getVisibility());
        assertEquals(View.GONE, row(R.string.style_balcony_door).getVisibility());
        assertNull(row(R.string.style_burglary_resistance));
        View single = row(R.string.type_single);
        // The single-door row, matching the stored SingleDoor, is dimmed to 0.3 and takes no
        // clicks.
        assertEquals(0.3f, single.getAlpha(), 0);
        assertFalse(single.hasOnClickListeners());

        // A style click stores the styles as a JSON array at once, and the live count drops from 1
        // to 0.
        row(R.string.style_wet_room).performClick();
        assertEquals("[\"WetRoom\"]", app.getString(Key.STYLES, ""));
        assertEquals("0", count());

        // Changing the first type swaps the styles on offer, empties the stored styles and
        // recounts, both in the main count and in productCount2.
        row(R.string.type_exterior).performClick();
        assertEquals("ExteriorDoor", app.getString(Key.TYPE1, ""));
        assertEquals(View.GONE, row(R.string.style_wet_room).getVisibility());
        assertEquals(View.VISIBLE, row(R.string.style_balcony_door).getVisibility());
        assertEquals("[]", app.getString(Key.STYLES, ""));
        assertEquals("1", count());
        assertEquals("1", ((TextView) find(R.id.productCount2)).getText().toString());

        // Two clicks toggle the same style on and then off again.
        row(R.string.style_painted_door).performClick();
        row(R.string.style_painted_door).performClick();
        assertEquals("[]", app.getString(Key.STYLES, ""));
    }

    @Test
    public void rc3IsOfferedByLanguage() {
        // Danish with exterior doors offers the burglary-resistance row, which is checked because
        // its value is among the stored styles. Moulded door is shown but not checked.
        app.setString(Key.LANG_LOCALE, "da");
        app.setString(Key.TYPE1, "ExteriorDoor");
        app.setString(Key.STYLES, "[\"RC3BurglaryResistance\",\"FlushDoor\"]");
        startTabs(null);
        View rc3 = row(R.string.style_burglary_resistance);
        assertEquals(View.VISIBLE, rc3.getVisibility());
        assertEquals(View.VISIBLE, rc3.findViewById(R.id.check).getVisibility());
        assertEquals(View.INVISIBLE, row(R.string.style_moulded_door).findViewById(R.id.check).getVisibility());
    }

    @Test
    public void startOverAsksThenClearsTheSelectionAndRestartsMain() {
        startTabs(null);
        click(R.id.startOver);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the start-over dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Cleared keys read back as the null default.
        assertNull(app.getString(Key.TYPE1, null));
        assertNull(app.getString(Key.IMAGE_POINTS, null));
        Intent main = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void countryListRestartsTheTabsInTheNewLanguage() {
        startTabs(null);
        click(R.id.country);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3, the fourth in the list, is expected to request Finnish.
        shadowOf(dialog.getListView()).performItemClick(3);

        assertEquals("fi", app.getString(Key.LANG_REQUEST, null));
        // The day is reset to 0, which never matches a day of year, so the restarted tabs download
        // products again.
        assertEquals(0, app.getInt(Key.LAST_PRODUCT_UPDATE_DAY, -1));
        assertEquals(TabActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        click(R.id.developedBy);
        // The developer link opens as a view intent carrying the URL as its data.
        assertEquals("http://www.studio.example", shadowOf(tabs).getNextStartedActivity().getDataString());
    }

    @Test
    public void floatingHeaderFollowsTheScrollAndTheScrollSnaps() {
        startTabs(null);
        View floater = find(R.id.floaterTop);
        View scroll = find(R.id.scrollView);
        // The scroll offset from which the floating header is expected to sit fully in view. Below
        // it, the header rests at minus its height, just above the top.
        int end = (int) find(R.id.chooseDoorStyle).getY() + app.getResources().getDimensionPixelSize(R.dimen._divider) - floater.getHeight();
        assertEquals(View.VISIBLE, floater.getVisibility());
        assertEquals(-floater.getHeight(), floater.getY(), 0);

        // Five pixels past that offset, the header sits at y 0 and the bottom floater shows.
        scroll.scrollTo(0, end + 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, floater.getY(), 0);
        assertEquals(View.VISIBLE, find(R.id.floaterBottom).getVisibility());

        scroll.scrollTo(0, end - 5);
        ((SelectionsFragment) shown()).onScrollStopped();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(end, scroll.getScrollY());
    }
}
