/*
 * Draws a door image warped onto a quadrilateral given by eight user-selected coordinates, using a
 * four-point perspective matrix. initialize must run first: it fixes the load size from the app's
 * placeholder bitmap and stores the corners, and until it runs onDraw paints nothing. showDoor
 * then loads the door bitmap asynchronously, pads it with a one-pixel transparent frame and
 * triggers a redraw; until it arrives the placeholder is warped instead. flipDoor mirrors the
 * mapping horizontally, and deinitialize releases the bitmaps.
 */
package ee.zenleno.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ee.zenleno.MainApp;

public class PerspectiveDistortViewShow extends View {
    private static final String TAG = PerspectiveDistortViewShow.class.getSimpleName();
    private static final float SCALE = 0.8f;

    private Paint imagePaint;
    private Matrix matrix;

    private Bitmap doorImage;
    private Bitmap placeholderImage;

    private int width;
    private int height;

    private boolean flipped = false;

    private int[] userSelectionPoints;
    /**
     * Holds 16 values for setPolyToPoly: indices 0 to 7 are the four source corners in the bitmap,
     * 8 to 15 the four destination corners copied from userSelectionPoints.
     */
    private float[] pts;

    public PerspectiveDistortViewShow(Context context) {
        super(context);
        init();
    }

    public PerspectiveDistortViewShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PerspectiveDistortViewShow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setFilterBitmap(true);
        imagePaint.setDither(true);
        matrix = new Matrix();
    }

    /**
     * The load size is the placeholder size, doubled in width for a double door, then scaled by
     * SCALE: a 400×800 placeholder for a double door gives 800×800, then 640×640.
     * userSelectionPoints must hold at least eight entries, which drawBitmap reads as four x,y
     * pairs.
     */
    public void initialize(int[] userSelectionPoints, boolean isSingleDoor) {
        placeholderImage = MainApp.getInstance().getPlaceholder();
        int width = placeholderImage.getWidth();
        int height = placeholderImage.getHeight();
        int newWidth = isSingleDoor ? width : width * 2;
        int scaledWidth = (int) (SCALE * newWidth);
        int scaledHeight = (int) (SCALE * height);
        this.width = scaledWidth;
        this.height = scaledHeight;
        this.userSelectionPoints = userSelectionPoints;
        pts = new float[16];
    }

    /**
     * The placeholder reference is only dropped while the door bitmap is recycled; onDraw then
     * paints nothing until a new door loads.
     */
    public void deinitialize() {
        if (placeholderImage != null) {
            placeholderImage = null;
        }
        if (doorImage != null) {
            doorImage.recycle();
            doorImage = null;
        }
    }

    /**
     * Needs initialize first, since width and height set the requested size that fitCenter fits
     * the image inside. The source is cached on disk but kept out of the memory cache. Both
     * callbacks return false so Glide's own handling continues, and a failed load leaves the
     * current image in place.
     */
    public void showDoor(String doorUrl) {
        RequestListener<String, Bitmap> requestListener = new RequestListener<String, Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                doorImage = addTransparentBorder(bitmap);
                invalidate();
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target,
                                       boolean isFirstResource) {
                return false;
            }
        };
        Glide
            .with(getContext())
            .load(doorUrl)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .skipMemoryCache(true)
            .listener(requestListener)
            .fitCenter()
            .into(width, height);
    }

    /**
     * Returns a copy two pixels wider and taller with the source drawn at (1,1), so 300×500
     * becomes 302×502 with a transparent one-pixel edge that filtered warped edges can fade into.
     * If the copy cannot be allocated, the unpadded bitmap is returned.
     */
    private Bitmap addTransparentBorder(Bitmap bmp) {
        Bitmap output;
        try {
            output = Bitmap.createBitmap(bmp.getWidth() + 2, bmp.getHeight() + 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            canvas.drawBitmap(bmp, 1, 1, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            output = bmp;
        }
        return output;
    }

    public void flipDoor() {
        flipped = !flipped;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (userSelectionPoints != null) {
            if (doorImage != null) {
                drawBitmap(canvas, doorImage, true);
            } else if (placeholderImage != null) {
                drawBitmap(canvas, placeholderImage, true);
            }
        }
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap, boolean compensate) {
        if (pts != null) {
            // With compensation 1 the source corners sit one pixel in from every edge: for a
            // 302-pixel-wide padded bitmap x runs from 1 to 301, the edges of the unpadded image.
            float compensation = compensate ? 1f : 0f;
            float bitmapWidth = bitmap.getWidth() - compensation;
            float bitmapHeight = bitmap.getHeight() - compensation;
            // Unflipped, the source corners run top-left, bottom-left, bottom-right, top-right and
            // pair in that order with the four selection points; flipped swaps left and right,
            // mirroring the image inside the same quadrilateral.
            if (flipped) {
                setPointValues(pts,
                    bitmapWidth,
                    compensation,
                    bitmapWidth,
                    bitmapHeight,
                    compensation,
                    bitmapHeight,
                    compensation,
                    compensation,
                    userSelectionPoints[0],
                    userSelectionPoints[1],
                    userSelectionPoints[2],
                    userSelectionPoints[3],
                    userSelectionPoints[4],
                    userSelectionPoints[5],
                    userSelectionPoints[6],
                    userSelectionPoints[7]);
            } else {
                setPointValues(pts,
                    compensation,
                    compensation,
                    compensation,
                    bitmapHeight,
                    bitmapWidth,
                    bitmapHeight,
                    bitmapWidth,
                    compensation,
                    userSelectionPoints[0],
                    userSelectionPoints[1],
                    userSelectionPoints[2],
                    userSelectionPoints[3],
                    userSelectionPoints[4],
                    userSelectionPoints[5],
                    userSelectionPoints[6],
                    userSelectionPoints[7]);
            }

            // Maps the source corners in pts[0..7] onto the destination corners in pts[8..15],
            // giving the perspective transform the bitmap is drawn through.
            matrix.setPolyToPoly(pts, 0, pts, 8, 4);
            canvas.drawBitmap(bitmap, matrix, imagePaint);
        }
    }

    private void setPointValues(float[] pts, float... values) {
        // Copies only when all values fit, otherwise pts keeps its old contents; both callers pass
        // 16 values into the 16-element array.
        if (pts.length >= values.length) {
            for (int i = 0; i < values.length; i++) {
                pts[i] = values[i];
            }
        }
    }
}
