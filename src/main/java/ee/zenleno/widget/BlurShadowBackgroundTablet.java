/*
 * A view that draws the button_shadow bitmap stretched over its own bounds, widened by the
 * drop-shadow size on all four sides, after widening the clip so the bitmap can show outside the
 * view. A matrix built with setPolyToPoly maps the bitmap's corners onto the widened rectangle. In
 * the layout editor a translucent black fill replaces the bitmap.
 */
package ee.zenleno.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import ee.zenleno.R;

public class BlurShadowBackgroundTablet extends View {

    private BitmapDrawable bitmapDrawable;
    private Matrix matrix;
    /**
     * Holds 16 floats: four source corners as (x, y) pairs, then four destination corners, reused
     * on each draw.
     */
    private float pts[];
    private Rect newRect = new Rect();
    private int dropShadowSize = 0;

    public BlurShadowBackgroundTablet(Context context) {
        super(context);
        init(context);
    }

    public BlurShadowBackgroundTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlurShadowBackgroundTablet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.button_shadow);
        // Read in pixels; it sets both how far the clip grows and how far the bitmap reaches past
        // each edge.
        dropShadowSize = context.getResources().getDimensionPixelSize(R.dimen._drop_shadow_size);
        matrix = new Matrix();
        pts = new float[16];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        // The clip is replaced with the widened rect so drawing can spill past the view bounds.
        // This is done on every draw that has a non-zero size.
        if (width > 0 && height > 0) {
            newRect.set(0, 0, width, height);
            newRect.inset(-dropShadowSize, -dropShadowSize);
            canvas.clipRect(newRect, Region.Op.REPLACE);
        }

        if (isInEditMode()) {
            canvas.drawColor(0x77000000);
        } else {
            if (bitmapDrawable != null) {
                Bitmap nBitmap = bitmapDrawable.getBitmap();

                if (nBitmap != null) {
                    if (pts != null) {
                        // Corners run top-left, bottom-left, bottom-right, top-right in both
                        // lists. Example: a 200×100 view with a 10 px shadow places the bitmap on
                        // x from -10 to 210 and y from -10 to 110.
                        setPointValues(pts, 0, 0, 0, nBitmap.getHeight(),
                                nBitmap.getWidth(), nBitmap.getHeight(), nBitmap.getWidth(),
                                0,
                                -dropShadowSize, -dropShadowSize,
                                -dropShadowSize, dropShadowSize + height,
                                dropShadowSize + width, dropShadowSize + height,
                                dropShadowSize + width, -dropShadowSize);

                        matrix.setPolyToPoly(pts, 0, pts, 8, 4);
                        canvas.drawBitmap(bitmapDrawable.getBitmap(), matrix, null);
                    }
                }
            }
        }
    }

    /**
     * Copies only when every value fits; otherwise pts keeps its old contents.
     */
    private void setPointValues(float pts[], float... array) {
        if (pts.length >= array.length) {
            for (int i = 0; i < array.length; i++) {
                pts[i] = array[i];
            }
        }
    }
}
