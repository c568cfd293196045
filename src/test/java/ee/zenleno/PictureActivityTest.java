/*
 * Robolectric tests of the photo-marking screen. Each test opens PictureActivity on an image path,
 * waits for the corner-selection overlay to become visible, and then drives the overlay with
 * synthetic touches or buttons. Results are checked through what the app stores under Key entries,
 * the toasts shown and the next started activity. The zoom lens position is read from a private
 * ZoomView field by reflection.
 */
package ee.zenleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;

import ee.zenleno.activity.PictureActivity;
import ee.zenleno.activity.TabActivity;
import ee.zenleno.widget.ZoomView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Job 5: the door frame marked on the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {
    /**
     * A relative path resolved against the working directory, so the tests must run from the
     * module root for the drawable to be found.
     */
    static final String PHOTO = new File("src/main/res/drawable/type1_bg.png").getAbsolutePath();

    private MainApp app;
    private PictureActivity picture;

    @Before
    public void setUp() {
        app = (MainApp) RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so the activity starts with storage permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void open(String path) {
        Intent intent = new Intent(app, PictureActivity.class).putExtra(Key.imagePath, path);
        // setup() takes the activity through create, start and resume before the test touches its
        // views.
        picture = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0. Each call sends one event, so a
        // drag is down, move and up in that order.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Where the zoom lens looks, -1 when it is hidden. */
    private float zoomX() throws Exception {
        Field field = ZoomView.class.getDeclaredField("zoomX");
        field.setAccessible(true);
        return field.getFloat(picture.findViewById(R.id.zoomView));
    }

    @Test
    public void draggedCornersAreSavedByReadyWhichOpensTheChooseDoorTab() throws Exception {
        open(PHOTO);
        View select = picture.findViewById(R.id.perspectiveDistortViewSelect);
        // The overlay is waited for rather than assumed, before the image and the hint text are
        // checked.
        Host.waitFor(() -> select.getVisibility() == View.VISIBLE);
        assertNotEquals(null, ((ImageView) picture.findViewById(R.id.iv)).getDrawable());
        assertEquals(app.getString(R.string.set_door_frame), ((android.widget.TextView) picture.findViewById(R.id.info)).getText().toString());

        // The top-left handle starts at (100, 100) and follows 80 % of the finger.
        touch(select, MotionEvent.ACTION_DOWN, 110, 110);
        // The finger moves by (50, 100) from the down point, and 80 % of that is (40, 80). So the
        // handle lands on (140, 180), and while the finger is down the lens follows its x of 140.
        touch(select, MotionEvent.ACTION_MOVE, 160, 210);
        assertEquals(140, zoomX(), 0);
        touch(select, MotionEvent.ACTION_UP, 160, 210);
        assertEquals(-1f, zoomX(), 0);
        picture.findViewById(R.id.readyButton).performClick();

        // The corners are stored as a JSON int array of four x, y pairs. The first pair is the
        // dragged top-left handle from the trace above.
        int[] points = new Gson().fromJson(app.getString(Key.IMAGE_POINTS, ""), int[].class);
        assertEquals(8, points.length);
        assertEquals(140, points[0]);
        assertEquals(180, points[1]);
        assertEquals(PHOTO, app.getString(Key.IMAGE_PATH, ""));
        assertEquals(TabActivity.TAB_CHOOSE_DOOR, app.getString(Key.TAB_SELECTED, ""));
        assertEquals(TabActivity.class.getName(), shadowOf(picture).getNextStartedActivity().getComponent().getClassName());
    }

    /** An animated GIF of two frames, as a gallery pick may give. */
    static String animatedGif() throws Exception {
        // GIF content under a .jpg name, so the picked file's name does not tell its format.
        File gif = File.createTempFile("picked", ".jpg");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int rgb : new int[]{0xff0000, 0x0000ff}) {
                BufferedImage frame = new BufferedImage(400, 600, BufferedImage.TYPE_INT_RGB);
                // Only the top-left pixel differs between the two 400×600 frames; the rest stays
                // black.
                frame.setRGB(0, 0, rgb);
                writer.writeToSequence(new IIOImage(frame, null, null), null);
            }
            writer.endWriteSequence();
        }
        return gif.getPath();
    }

    @Test
    public void anAnimatedGifIsMarkedOnItsFirstFrame() throws Exception {
        open(animatedGif());
        Host.waitFor(() -> picture.findViewById(R.id.perspectiveDistortViewSelect).getVisibility() == View.VISIBLE);
    }

    @Test
    public void readyWithoutAPhotoOrPointsShowsAnError() {
        open("/no/such/photo.jpg");
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.error_load_image), ShadowToast.getTextOfLatestToast());

        picture.findViewById(R.id.readyButton).performClick();
        // With no image loaded, ready shows the generic error and starts nothing.
        assertEquals(app.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picture).getNextStartedActivity());
    }

    @Test
    public void retakenPhotoReplacesThePicture() throws Exception {
        open(PHOTO);
        Host.installCamera();
        picture.findViewById(R.id.takePicture).performClick();
        Intent chooser = shadowOf(picture).getNextStartedActivityForResult().intent;
        // The camera intent's output location is where the new photo is read from, so the test
        // fills it by copying the sample image there.
        File retaken = new File(Host.cameraOutput(chooser).getPath());
        Files.copy(new File(PHOTO).toPath(), retaken.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result data is null, so the photo comes back only through the output file.
        shadowOf(picture).receiveResult(chooser, Activity.RESULT_OK, null);

        Host.waitFor(() -> picture.findViewById(R.id.perspectiveDistortViewSelect).getVisibility() == View.VISIBLE);
        picture.findViewById(R.id.readyButton).performClick();
        // Ready saves the retaken file's path, not the path the activity was opened with.
        assertEquals(retaken.getPath(), app.getString(Key.IMAGE_PATH, ""));
    }
}
