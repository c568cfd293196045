/*
 * Paints a soft drop shadow of dropShadowSize pixels just outside the view's own bounds. The clip
 * is widened beyond the view, then eight gradient pieces are drawn clockwise from the top-left:
 * radial gradients for the four corners and linear ones for the four edges, each running from the
 * start colour at the view's edge to the end colour outward.
 */
package ee.zenleno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import ee.zenleno.R;

public class ShadowBackground extends View {
    private Rect newRect = new Rect();
    private int dropShadowSize = 0;
    /**
     * Static, so every instance draws with the gradients built by the most recently constructed
     * one; onDraw resets bounds, orientation and centre before each piece.
     */
    private static GradientDrawable linearGradient;
    private static GradientDrawable radialGradient;

    public ShadowBackground(Context context) {
        super(context);
        init(context);
    }

    public ShadowBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int shadowStartColor = ContextCompat.getColor(context, R.color.drop_shadow_start);
        int shadowEndColor = ContextCompat.getColor(context, R.color.drop_shadow_end);
        dropShadowSize = context.getResources().getDimensionPixelSize(R.dimen._drop_shadow_size);
        int[] shadowColors = {shadowStartColor, shadowEndColor};
        linearGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        radialGradient = new GradientDrawable();
        radialGradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        radialGradient.setColors(shadowColors);
        // Radius equals the shadow size, so a corner fades over the same distance as an edge.
        radialGradient.setGradientRadius(dropShadowSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        if (width > 0 && height > 0) {
            newRect.set(0, 0, width, height);
            // The negative inset grows the rect by the shadow size on every side, and REPLACE
            // discards the parent's clip so drawing outside the view is not cut off. With zero
            // width or height the clip is left as is.
            newRect.inset(-dropShadowSize, -dropShadowSize);
            canvas.clipRect(newRect, Region.Op.REPLACE);
        }

        // Top-left corner square; centre (1,1) is its bottom-right point, the view's own corner,
        // so the gradient radiates outward from there.
        radialGradient.setBounds(-dropShadowSize, -dropShadowSize, 0, 0);
        radialGradient.setGradientCenter(1f, 1f);
        radialGradient.draw(canvas);

        linearGradient.setBounds(0, -dropShadowSize, width, 0);
        // BOTTOM_TOP puts the start colour against the view's top edge; every other edge likewise
        // uses the orientation that starts at the view.
        linearGradient.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        linearGradient.draw(canvas);

        radialGradient.setBounds(width, -dropShadowSize, width + dropShadowSize, 0);
        radialGradient.setGradientCenter(0f, 1f);
        radialGradient.draw(canvas);

        linearGradient.setBounds(width, 0, width + dropShadowSize, height);
        linearGradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        linearGradient.draw(canvas);

        radialGradient.setBounds(width, height, width + dropShadowSize, height + dropShadowSize);
        radialGradient.setGradientCenter(0f, 0f);
        radialGradient.draw(canvas);

        linearGradient.setBounds(0, height, width, height + dropShadowSize);
        linearGradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        linearGradient.draw(canvas);

        radialGradient.setBounds(-dropShadowSize, height, 0, height + dropShadowSize);
        radialGradient.setGradientCenter(1f, 0f);
        radialGradient.draw(canvas);

        linearGradient.setBounds(-dropShadowSize, 0, 0, height);
        linearGradient.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        linearGradient.draw(canvas);
    }
}
