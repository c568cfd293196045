/*
 * Robolectric tests of the resellers tab. Each test starts TabActivity on that tab with the app
 * prepared by Host.estonian(), then waits until the list has an adapter and the country website is
 * stored. Rows are read as the RecyclerView's laid-out children, so the h1200dp qualifier gives a
 * screen tall enough for all ten rows to exist. Clicks are followed by idling the main looper and
 * popping the next started activity. A test that needs a known location sets private fragment
 * state by reflection.
 */
package ee.zenleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ee.zenleno.activity.TabActivity;
import ee.zenleno.fragment.ResellersFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 10: the resellers tab, and the sections, distances and links it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ResellersTest {
    private MainApp app;
    private TabActivity tabs;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = Host.estonian();
        // Set before TabActivity is built, so it opens straight on the resellers tab.
        app.setString(Key.TAB_SELECTED, TabActivity.TAB_RESELLERS);
    }

    private void startResellers() {
        tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        list = tabs.findViewById(R.id.recyclerView);
        // Rows are read only once both the adapter and the stored country website are there. The
        // idle then runs work still posted to the main looper.
        Host.waitFor(() -> list.getAdapter() != null && !app.getString(Key.COUNTRY_WEBSITE, "").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the list's name views, top to bottom. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            // A row with no name view, the image row under the Manufacturer header, is recorded as
            // "logo".
            names.add(name == null ? "logo" : name.getText().toString());
        }
        return names;
    }

    private View row(String name) {
        // A name is looked up by its first match. An absent name gives index -1, and getChildAt
        // then returns null.
        return list.getChildAt(names().indexOf(name));
    }

    private Intent clicked(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // click started, or null.
        return shadowOf(tabs).getNextStartedActivity();
    }

    @Test
    public void countryAndResellersAreFetchedCachedAndListedInSections() {
        startResellers();
        // Ten rows: the Manufacturer header and logo, the Webshops header with two shops, then the
        // Resellers header with four resellers.
        assertEquals(List.of("Manufacturer", "logo", "Webshops", "DOOR SHOP ONLINE", "EHITUSKAUP", "Resellers",
                "Uksekeskus Tallinn", "Tartu Ehitus", "Pärnu Aken ja Uks", "Saaremaa Puit"), names());
        // The fetched resellers are also kept as a string under COUNTRY_RESELLERS.
        assertTrue(app.getString(Key.COUNTRY_RESELLERS, "").contains("Saaremaa Puit"));

        assertEquals("http://www.doors.example/ee", clicked(row("logo")).getDataString());
        assertEquals("https://ehituskaup.example", clicked(row("EHITUSKAUP")).getDataString());
        assertEquals("http://www.doorshop.example", clicked(row("DOOR SHOP ONLINE")).getDataString());
    }

    @Test
    public void aRebuiltViewListsTheCachedResellersAgain() {
        startResellers();
        FragmentManager manager = tabs.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TabActivity.TAB_RESELLERS);
        // Detach and attach rebuild the fragment's view while the fragment stays, so the old
        // RecyclerView reference is stale and is looked up again.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();

        list = tabs.findViewById(R.id.recyclerView);
        Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(View.GONE, tabs.findViewById(R.id.loaderView).getVisibility());
        assertEquals("Manufacturer", names().get(0));
    }

    @Test
    public void resellerRowOpensToAddressPhoneWebsiteAndNavigation() {
        startResellers();
        View tallinn = row("Uksekeskus Tallinn");
        tallinn.performClick();
        // The open state is a Boolean tag on the row view. Opening Tartu Ehitus sets Tallinn's tag
        // back to false.
        assertEquals(Boolean.TRUE, tallinn.getTag(R.id.TAG_OPEN));
        assertEquals(View.VISIBLE, tallinn.findViewById(R.id.extraLayout).getVisibility());
        assertEquals("Peterburi tee 10, Tallinn", ((TextView) tallinn.findViewById(R.id.address)).getText().toString());
        row("Tartu Ehitus").performClick();
        assertEquals(Boolean.FALSE, tallinn.getTag(R.id.TAG_OPEN));

        assertEquals("http://www.uksekeskus.example", clicked(tallinn.findViewById(R.id.web)).getDataString());
        // Rows lacking a website or coordinates hide those buttons. Saaremaa Puit is the row
        // without coordinates, as the distance test notes.
        assertEquals(View.GONE, row("Tartu Ehitus").findViewById(R.id.web).getVisibility());
        assertEquals(View.GONE, row("Saaremaa Puit").findViewById(R.id.navigate).getVisibility());

        // No dialer: the number is shown in a dialog; with one, the dialer is offered.
        tallinn.findViewById(R.id.phone).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.dialer";
        dialer.activityInfo.name = "com.dialer.Dial";
        // Registers a dialer for this exact tel: URI, so the next click finds a handler and starts
        // a chooser wrapping the dial intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+372 600 1000")), dialer);
        Intent chooser = clicked(tallinn.findViewById(R.id.phone));
        assertEquals("tel:+372 600 1000", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        assertTrue(clicked(tallinn.findViewById(R.id.navigate)).getDataString().startsWith("geo:0,0?q="));
        // From here on, startActivity fails for intents that no activity resolves, so the navigate
        // click ends in the error_no_app toast.
        shadowOf(app).checkActivities(true);
        tallinn.findViewById(R.id.navigate).performClick();
        assertEquals(app.getString(R.string.error_no_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLocationItAsksForPermissionThenForTheLocationSetting() {
        startResellers();
        // Starting the tab without location permission asks for fine location right away.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(tabs).getLastRequestedPermission().requestedPermissions[0]);

        ResellersFragment fragment = (ResellersFragment) tabs.getSupportFragmentManager().findFragmentByTag(TabActivity.TAB_RESELLERS);
        // The result is passed straight to the fragment with request code 1, and a denial shows a
        // toast.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.error_no_location_permission), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted but GPS is off. The granted result then leads to a dialog
        // whose positive button opens the location settings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(tabs).getNextStartedActivity().getAction());
    }

    @Test
    public void aKnownLocationSortsResellersByDistance() throws Exception {
        startResellers();
        ResellersFragment fragment = (ResellersFragment) tabs.getSupportFragmentManager().findFragmentByTag(TabActivity.TAB_RESELLERS);
        // Sets the private lat and lng to 58.38 and 26.72, then reruns the private gotResellers so
        // the list is rebuilt for that location.
        for (String[] field : new String[][]{{"lat", "58.38"}, {"lng", "26.72"}}) {
            Field f = ResellersFragment.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.setDouble(fragment, Double.parseDouble(field[1]));
        }
        Method gotResellers = ResellersFragment.class.getDeclaredMethod("gotResellers");
        gotResellers.setAccessible(true);
        gotResellers.invoke(fragment);
        // After this idle, rows 6 to 9 are the four resellers that follow the six header, logo and
        // webshop rows, sorted nearest first.
        shadowOf(Looper.getMainLooper()).idle();

        // Saaremaa Puit has no coordinates, so no distance: it sorts first.
        assertEquals(List.of("Saaremaa Puit", "Tartu Ehitus", "Pärnu Aken ja Uks", "Uksekeskus Tallinn"),
                names().subList(6, 10));
        // The distance shows one decimal followed by km.
        assertEquals("1.2 km", ((TextView) row("Tartu Ehitus").findViewById(R.id.distance)).getText().toString());
    }
}
