/*
 * setUp saves the Estonian language and backend through Host.estonian, the two door types, the
 * test photo and the frame points, then builds TabActivity and waits for its loader to go.
 * chooseDoor opens the door tab and waits for the photo. doorIs renders the pager off screen and
 * samples one pixel inside the frame. The tests then drive the pager, thumbnail strip, colour list
 * and save tab, checking captions, visibility, pixels and the saved file.
 */
package ee.zenleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ee.zenleno.activity.TabActivity;
import ee.zenleno.adapter.DoorPagerAdapter;
import ee.zenleno.fragment.ChooseDoorFragment;
import ee.zenleno.widget.PerspectiveDistortViewShow;
import ee.zenleno.widget.RecyclerViewWithScroll;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Jobs 8 and 9: the doors drawn into the photo, their colours, and the saved picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseDoorTest {
    private MainApp app;
    private TabActivity tabs;

    @Before
    public void setUp() throws Exception {
        app = Host.estonian();
        app.setString(Key.TYPE1, "InteriorDoor");
        app.setString(Key.TYPE2, "SingleDoor");
        app.setString(Key.IMAGE_PATH, PictureActivityTest.PHOTO);
        // Read as four x,y corners, these points outline the box from 40 to 140 across and 40 to
        // 240 down, whose centre (90, 140) is where doorIs samples.
        app.setString(Key.IMAGE_POINTS, "[40,40,40,240,140,240,140,40]");
        tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        Host.waitFor(() -> !tabs.findViewById(R.id.loaderView).isShown());
    }

    private void chooseDoor() {
        tabs.findViewById(R.id.tabChooseDoor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the tab switch; the test then polls until the strip's background has become
        // a BitmapDrawable.
        Host.waitFor(() -> tabs.findViewById(R.id.recyclerView).getBackground() instanceof BitmapDrawable);
    }

    private View find(int id) {
        return tabs.findViewById(id);
    }

    /** Whether the pager draws about this colour at (90, 140), inside the marked frame. */
    private boolean doorIs(int colour) {
        View pager = find(R.id.viewPager);
        Bitmap bitmap = Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888);
        pager.draw(new Canvas(bitmap));
        int pixel = bitmap.getPixel(90, 140);
        // Red, green and blue may each differ by up to 11 and alpha is ignored, so colours can be
        // given as 0xRRGGBB. For example, a pixel red of 0xF0 against 0xF4 differs by 4 and
        // passes.
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 12 && Math.abs(Color.green(pixel) - Color.green(colour)) < 12
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 12;
    }

    private String caption() {
        return ((TextView) find(R.id.saveTextView)).getText().toString();
    }

    @Test
    public void doorsAreDrawnIntoTheFrameAndRecolouredFromTheList() throws Exception {
        chooseDoor();
        ViewPager pager = (ViewPager) find(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Nord 10\nClassic line\nColour: RAL 9010", caption());
        // The first door hides flipDoor; the second shows it.
        assertEquals(View.INVISIBLE, find(R.id.flipDoor).getVisibility());
        Host.waitFor(() -> doorIs(0xF4F4F0));

        RecyclerView colours = (RecyclerView) find(R.id.colorRecyclerView);
        assertEquals(3, colours.getAdapter().getItemCount());
        // Clicking the blocker hides it before any colour row is clicked.
        find(R.id.colorRecyclerViewBlocker).performClick();
        assertEquals(View.GONE, find(R.id.colorRecyclerViewBlocker).getVisibility());
        // Adapter position 2 is the last of the three colours; clicking it changes the caption and
        // the drawn door together.
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Nord 10\nClassic line\nColour: RAL 9005", caption());
        Host.waitFor(() -> doorIs(0x0E0E10));
    }

    @Test
    public void anAnimatedGifPhotoGivesTheStripItsFirstFrame() throws Exception {
        // There is no assertion: the test passes when chooseDoor's wait ends within 15 s, that is,
        // once the strip gets a bitmap background from the GIF.
        app.setString(Key.IMAGE_PATH, PictureActivityTest.animatedGif());
        chooseDoor();
    }

    @Test
    public void placeholderStandsInTheFrameUntilTheDoorLoads() throws Exception {
        // Glide's disk cache must be cleared off the main thread, and join waits for it, so the
        // door image can't come from the cache.
        Thread clear = new Thread(() -> Glide.get(app).clearDiskCache());
        clear.start();
        clear.join();
        // Port 1 gives the door image no way to load, so the placeholder grey is sampled straight
        // after chooseDoor. The next setUp restores the port through Host.
        System.setProperty("http.proxyPort", "1");
        chooseDoor();
        assertTrue(doorIs(0x9E9E9E));
    }

    @Test
    public void thumbnailStripAndPagerKeepInStep() throws Exception {
        chooseDoor();
        ViewPager pager = (ViewPager) find(R.id.viewPager);
        RecyclerViewWithScroll strip = (RecyclerViewWithScroll) find(R.id.recyclerView);
        int itemWidth = (int) app.getResources().getDimension(R.dimen.choose_door_single_door_width);

        // Moving the pager one page scrolls the strip by exactly one item width, which the summed
        // scroll x shows.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(itemWidth, strip.getAbsoluteScrollX());
        assertEquals("Linea 2\nModern line\nColour: Snow", caption());
        assertEquals(View.VISIBLE, find(R.id.flipDoor).getVisibility());
        find(R.id.flipDoor).performClick();
        // flipped is private, so reflection reads it from the current door's view.
        Field flipped = PerspectiveDistortViewShow.class.getDeclaredField("flipped");
        flipped.setAccessible(true);
        assertTrue(flipped.getBoolean(((DoorPagerAdapter) pager.getAdapter()).getCurrentDoorFragment().getPerspectiveDistortViewShow()));

        // Scrolling the strip one more item moves the pager to its last page, 2, where saveGlass
        // shows.
        strip.scrollBy(itemWidth, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, find(R.id.saveGlass).getVisibility());
    }

    @Test
    public void saveDoorWritesThePictureWithItsCaptionAndTellsTheGallery() {
        chooseDoor();
        // Granting the permission before the click lets the save run at once; the first broadcast
        // is then the media scan of the new file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        find(R.id.tabSaveDoor).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(find(R.id.viewPager).getWidth(), picture.getWidth());
        // The picture is as wide as the pager and as tall as the pager plus saveExtra, so the
        // caption block is drawn below the doors.
        assertEquals(find(R.id.viewPager).getHeight() + find(R.id.saveExtra).getHeight(), picture.getHeight());
    }

    @Test
    public void saveDoorWithoutStoragePermissionShowsAToast() {
        chooseDoor();
        find(R.id.tabSaveDoor).performClick();
        ChooseDoorFragment fragment = (ChooseDoorFragment) tabs.getSupportFragmentManager().findFragmentByTag(TabActivity.TAB_CHOOSE_DOOR);
        // Answering request code 1 with a denial must end in the error_save_image toast.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.error_save_image), ShadowToast.getTextOfLatestToast());
    }
}
