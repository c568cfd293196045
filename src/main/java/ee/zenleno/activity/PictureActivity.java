/*
 * Lets the user take or pick a photo, shows it center-cropped once storage permission is held, and
 * lets them mark points on it before moving on to the tab screen. onCreate gets the image Uri from
 * saved state or from the launching intent, and testPermissions then decides whether showImage
 * runs now or after the permission reply. A new capture is written to imageUriNew by takePicture,
 * and onActivityResult promotes it to imageUri. When Glide delivers the image, its listener stores
 * centering offsets and a shader paint, which onDown passes to the ZoomView. The ready button
 * stores the path and the Gson-encoded points in MainApp and opens TabActivity.
 */
package ee.zenleno.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.R;
import ee.zenleno.listener.PerspectiveViewInterface;
import ee.zenleno.util.GAHelper;
import ee.zenleno.util.Getters;
import ee.zenleno.util.TakePictureHelper;
import ee.zenleno.widget.PerspectiveDistortViewSelect;
import ee.zenleno.widget.ZoomView;

import java.io.File;

public class PictureActivity extends AppCompatActivity implements PerspectiveViewInterface {

    private static final String TAG = PictureActivity.class.getSimpleName();

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE = 1;

    /**
     * imageUri is the image that is shown and saved. imageUriNew is the output target of a capture
     * in progress, so a cancelled capture leaves imageUri unchanged.
     */
    private Uri imageUri = null;
    private Uri imageUriNew = null;

    private TextView info;

    private View readyButton;
    private TextView readyButtonText;

    private ImageView imageView;
    private PerspectiveDistortViewSelect perspectiveDistortViewSelect;

    /**
     * Shift from view coordinates to bitmap coordinates. Both are set in onResourceReady and stay
     * 0 until the first load.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Paint whose shader samples the loaded bitmap for the zoom view. It is null until the first
     * successful load.
     */
    private Paint imagePaint;

    private ZoomView zoomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        info = (TextView) findViewById(R.id.info);
        perspectiveDistortViewSelect = (PerspectiveDistortViewSelect) findViewById(R.id.perspectiveDistortViewSelect);
        perspectiveDistortViewSelect.setZoomInterface(this);

        // On tablets the selection view gets extra left padding of a quarter of the screen width,
        // for example 512 px on a 2048 px wide display.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            perspectiveDistortViewSelect.setExtraLeftPadding(metrics.widthPixels / 4);
        }

        zoomView = (ZoomView) findViewById(R.id.zoomView);

        imageView = (ImageView) findViewById(R.id.iv);
        View takePicture = findViewById(R.id.takePicture);
        readyButton = findViewById(R.id.readyButton);
        readyButtonText = (TextView) findViewById(R.id.readyButtonText);

        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both an image and user-selected points are required. Without either, only a
                // generic error toast appears.
                if (imageUri != null && perspectiveDistortViewSelect.hasPoints()) {
                    MainApp.getInstance().setString(Key.IMAGE_PATH, imageUri.getPath());

                    MainApp.getInstance().setString(Key.IMAGE_POINTS,
                                                    new Gson().toJson(perspectiveDistortViewSelect.getUserSelectedPoints()));

                    // The tab key is stored before the start so that TabActivity.onCreate opens
                    // the choose-door tab.
                    MainApp.getInstance().setString(Key.TAB_SELECTED, TabActivity.TAB_CHOOSE_DOOR);

                    Intent tabIntent = new Intent(PictureActivity.this, TabActivity.class);
                    startActivity(tabIntent);
                } else {
                    Toast.makeText(PictureActivity.this, R.string.error_unknown, Toast.LENGTH_LONG).show();
                }
            }
        });

        // DOWN and MOVE show the pressed colors, and any other action restores the normal ones.
        // Returning false leaves the event unconsumed, so the click listener above still fires.
        readyButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    getFirstCompoundDrawable(readyButtonText).setColorFilter(ContextCompat.getColor(PictureActivity.this, R.color.white),
                                                                             PorterDuff.Mode.SRC_ATOP);
                    readyButtonText.setTextColor(ContextCompat.getColor(PictureActivity.this, R.color.white));
                    readyButton.setBackgroundColor(ContextCompat.getColor(PictureActivity.this, R.color.orange));
                } else {
                    getFirstCompoundDrawable(readyButtonText).clearColorFilter();
                    readyButtonText.setTextColor(ContextCompat.getColor(PictureActivity.this, R.color.orange));
                    readyButton.setBackgroundColor(ContextCompat.getColor(PictureActivity.this, R.color.type1));
                }
                return false;
            }
        });

        // After recreation, both Uris come from the bundle written in onSaveInstanceState. On
        // first creation, the launching intent must carry a Key.imagePath extra.
        if (savedInstanceState != null) {
            String imageUriString = savedInstanceState.getString(Key.imagePath);
            if (imageUriString != null) {
                imageUri = Uri.parse(imageUriString);
            }
            String imageUriStringNew = savedInstanceState.getString(Key.imagePathNew);
            if (imageUriStringNew != null) {
                imageUriNew = Uri.parse(imageUriStringNew);
            }
        } else {
            String imagePath = getIntent().getExtras().getString(Key.imagePath);
            imageUri = Uri.parse(imagePath);
        }

        // With no image, the ready button is hidden and nothing loads. Otherwise loading goes
        // through the permission check.
        if (imageUri == null) {
            readyButton.setVisibility(View.GONE);
        } else {
            testPermissions();
        }
    }

    /**
     * Scans the compound drawables in getCompoundDrawables order (left, top, right, bottom) and
     * returns the first non-null one. Otherwise it returns a save_frame drawable that is not
     * attached to the view, so callers can tint without a null check.
     */
    @NonNull
    private Drawable getFirstCompoundDrawable(TextView textView) {
        for (int i = 0; i < 4; i++) {
            if (textView.getCompoundDrawables()[i] != null) {
                return textView.getCompoundDrawables()[i];
            }
        }
        return ContextCompat.getDrawable(this, R.drawable.save_frame);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageUri != null) {
            outState.putString(Key.imagePath, imageUri.toString());
        }
        // With no capture pending, the key is removed so the bundle holds no pending capture Uri.
        if (imageUriNew != null) {
            outState.putString(Key.imagePathNew, imageUriNew.toString());
        } else {
            outState.remove(Key.imagePathNew);
        }
    }

    /**
     * Each capture gets a fresh timestamped Uri, kept in imageUriNew until onActivityResult
     * handles the result.
     */
    private void takePicture() {
        imageUriNew = Getters.generateTimeStampPhotoFileUri(this);
        TakePictureHelper.openImageIntent(this, imageUriNew);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the picture request is handled. Any other result is ignored after the super call.
        if (requestCode == TakePictureHelper.REQUEST_PICTURE) {
            // On success, the pending capture Uri becomes the current image. A cancelled result
            // keeps the old imageUri and only shows a toast.
            if (resultCode == RESULT_OK) {
                if (imageUriNew != null) {
                    imageUri = imageUriNew;
                    imageUriNew = null;
                }

                // A result with no data Uri, or one whose data contains the current image Uri
                // string, counts as a camera capture. Any other data Uri is a gallery pick, which
                // solveNotCamera turns into the image Uri.
                boolean isCamera;
                if (intent == null || intent.getData() == null) {
                    isCamera = true;
                } else {
                    isCamera = intent.getData().toString().contains(imageUri.toString());
                }

                if (isCamera) {
                    GAHelper.trackEvent(GAHelper.camera_selected);
                } else {
                    GAHelper.trackEvent(GAHelper.gallery_selected);
                    imageUri = TakePictureHelper.solveNotCamera(this, intent);
                }

                testPermissions();
            } else {
                Toast.makeText(this, R.string.error_no_picture, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With permission already granted the image is shown at once. Otherwise showImage waits for
     * onRequestPermissionsResult.
     */
    private void testPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
            showImage();
        } else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                              REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            // An empty grantResults array, as when the request is interrupted, is treated the same
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImage();
            } else {
                Toast.makeText(this, R.string.error_load_image, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showImage() {
        RequestListener requestListener = new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                Toast.makeText(PictureActivity.this, R.string.error_load_image, Toast.LENGTH_LONG).show();
                // Returning false lets Glide carry on with its default handling of the failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                // An animated GIF loads as a GifDrawable; its first frame is used.
                Bitmap bitmap = resource instanceof GifDrawable ? ((GifDrawable) resource).getFirstFrame() : ((GlideBitmapDrawable) resource).getBitmap();

                // Half the size difference between the bitmap and the view. For a 1200 px wide
                // bitmap in a 1080 px view, offsetX is 60, so a touch at x=100 samples bitmap
                // x=160.
                offsetX = (bitmap.getWidth() - imageView.getWidth()) / 2;
                offsetY = (bitmap.getHeight() - imageView.getHeight()) / 2;

                // CLAMP repeats edge pixels when the zoom samples outside the bitmap bounds.
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                imagePaint = new Paint();
                imagePaint.setShader(shader);

                // The selection overlay and the ready button appear only after the image has
                // loaded.
                perspectiveDistortViewSelect.showInteraction();
                perspectiveDistortViewSelect.setVisibility(View.VISIBLE);

                readyButton.setVisibility(View.VISIBLE);
                return false;
            }
        };

        // skipMemoryCache forces a fresh decode on each call, while SOURCE keeps the original file
        // data in the disk cache.
        if (imageUri != null) {
            Glide.with(this)
                 .load(new File(imageUri.getPath()))
                 .centerCrop()
                 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                 .skipMemoryCache(true)
                 .listener(requestListener)
                 .into(imageView);

            info.setText(R.string.set_door_frame);
            GAHelper.trackScreen(GAHelper.SET_DOOR_FRAME);
        }
    }

    /**
     * Called by PerspectiveDistortViewSelect, which was registered through setZoomInterface, with
     * a touch in view coordinates. The offsets shift the touch into bitmap coordinates for the
     * zoom.
     */
    @Override
    public void onDown(int x, int y) {
        zoomView.showZoom(offsetX + x, offsetY + y, imagePaint);
    }
}
