/*
 * Every test starts from Host.estonian, so the stub backend answers and products are fetched for
 * Estonian. startMain builds MainActivity and runs the looper until its loader is gone. choose
 * clicks buttons by their resource-id names. stored writes the filters into preferences and counts
 * rows straight from ProductsData. Tests check the productCount text, saved keys, toasts, dialogs
 * and the intents MainActivity starts, and the picture tests feed chooser results back through
 * receiveResult.
 */
package ee.zenleno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ee.zenleno.activity.MainActivity;
import ee.zenleno.activity.PictureActivity;
import ee.zenleno.db.ProductsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

/**
 * Jobs 2 to 4 on MainActivity: the product catalogue, the first selection and the photo, with the
 * ProductsRequest renames they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainApp app;

    @Before
    public void setUp() throws Exception {
        app = Host.estonian();
    }

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> main.findViewById(R.id.loaderView).getVisibility() == View.GONE);
        return main;
    }

    private String count(Activity activity) {
        return ((TextView) activity.findViewById(R.id.productCount)).getText().toString();
    }

    private void choose(Activity activity, String... buttons) {
        for (String button : buttons) {
            // getIdentifier maps a name such as "type11" to its R.id; an unknown name gives 0,
            // findViewById(0) gives null, and the click throws.
            activity.findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName())).performClick();
        }
    }

    private int stored(String type1, String type2, String type3, String styles) {
        app.setString(Key.TYPE1, type1);
        app.setString(Key.TYPE2, type2);
        app.setString(Key.TYPE3, type3);
        app.setString(Key.STYLES, styles);
        // The count depends on the four values just saved, as the differing results below show;
        // open and close bracket the query.
        ProductsData data = new ProductsData(app);
        data.open();
        int count = data.getProductsCountByCountry("et");
        data.close();
        return count;
    }

    @Test
    public void productsOfTheLanguageAreStoredAndCounted() {
        assertEquals("6", count(startMain()));
        // A successful download stamps today's day of year.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), app.getInt(Key.LAST_PRODUCT_UPDATE_DAY, 0));

        // The server's three names arrive renamed.
        assertEquals(2, stored("", "DoubleDoor", "", ""));
        assertEquals(1, stored("", "", "", "[\"BalconyDoor\"]"));
        assertEquals(1, stored("", "", "", "[\"ArcticConstruction\"]"));
        // None of the six products is an exterior classic double door.
        assertEquals(0, stored("ExteriorDoor", "DoubleDoor", "Classic", ""));
    }

    @Test
    public void failedDownloadShowsAToastAndKeepsTheStoredProducts() {
        startMain();
        // The first start fills the store. With port 1 the second download fails, the no-network
        // toast shows, and the count stays 6 from the store.
        System.setProperty("http.proxyPort", "1");

        MainActivity main = startMain();

        assertEquals(app.getString(R.string.status_no_network), ShadowToast.getTextOfLatestToast());
        assertEquals("6", count(main));
    }

    @Test
    public void threeChoicesAreSavedAndCountedThenBackResetsThem() {
        MainActivity main = startMain();
        choose(main, "type11", "type12");
        assertEquals("InteriorDoor", app.getString(Key.TYPE1, ""));
        assertEquals(app.getColor(R.color.orange), ((ColorDrawable) main.findViewById(R.id.type11).getBackground()).getColor());
        // After the first pair of clicks, 6 products narrow to 4; after the second pair, to 2.
        assertEquals("4", count(main));
        choose(main, "type21", "type32");
        assertEquals("SingleDoor", app.getString(Key.TYPE2, ""));
        assertEquals("Modern", app.getString(Key.TYPE3, ""));
        assertEquals("2", count(main));

        // Back clears the choices, restores the count of 6 and keeps the activity open.
        main.onBackPressed();
        assertEquals("", app.getString(Key.TYPE1, null));
        assertEquals("", app.getString(Key.TYPE3, null));
        assertEquals("6", count(main));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void countryButtonSwitchesLanguageAndRestarts() {
        MainActivity main = startMain();
        main.findViewById(R.id.country).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The fifth row of the country dialog sets the request language lv, and the change
        // restarts MainActivity.
        shadowOf(list).performItemClick(4);

        assertEquals("lv", app.getString(Key.LANG_REQUEST, null));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private ShadowActivity.IntentForResult pictureFlow(MainActivity main) {
        choose(main, "type12", "type21", "type31");
        // Advancing the looper clock by 500 ms lets delayed work run before the activity started
        // for result is popped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void cameraShotOpensThePictureScreenWithTheNewFile() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.installCamera();
        MainActivity main = startMain();

        ShadowActivity.IntentForResult chooser = pictureFlow(main);

        assertEquals(1, chooser.requestCode);
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri output = Host.cameraOutput(chooser.intent);
        assertTrue(output.getPath().endsWith(".jpg"));
        assertTrue(new File(output.getPath()).getParentFile().isDirectory());

        // A result without data counts as a camera shot, so PictureActivity gets the camera's
        // output path.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        Intent picture = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(output.getPath(), picture.getStringExtra(Key.imagePath));
    }

    @Test
    public void galleryPickIsCopiedIntoANewFile() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        MainActivity main = startMain();
        ShadowActivity.IntentForResult chooser = pictureFlow(main);

        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        String path = shadowOf(main).getNextStartedActivity().getStringExtra(Key.imagePath);
        // The pick is copied rather than used in place: a new path holding the same bytes.
        assertNotEquals(picked.getPath(), path);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(path).toPath()));

        // A picked file that can't be opened makes solveNotCamera return null, which ends in the
        // error_unknown toast.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such.png"))));
        assertEquals(app.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionOrCancelledPickShowsItsToast() {
        MainActivity main = startMain();
        pictureFlow(main);
        // Without the storage permission, the flow requests it.
        assertNotNull(shadowOf(main).getLastRequestedPermission());

        // Answering request code 1 with a denial shows error_load_image.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.error_load_image), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.takePicture).performClick();
        // Once the permission is granted, takePicture starts the chooser; cancelling it gives
        // error_no_picture.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.error_no_picture), ShadowToast.getTextOfLatestToast());
    }
}
