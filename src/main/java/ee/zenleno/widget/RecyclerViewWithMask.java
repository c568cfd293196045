/*
 * Clips a RecyclerView to a rectangle whose left edge is animated, sliding its content in or out
 * while a strip on the right stays visible. init must be called once the view has been laid out,
 * because it captures the current width and height; before that, showColors and hideColors do
 * nothing and no clip is applied.
 */
package ee.zenleno.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import ee.zenleno.R;

public class RecyclerViewWithMask extends RecyclerView {
    private int leftClip;
    private Path path;
    private int width = 0;
    private int height = 0;
    private int closedWidth;
    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener listener;
    private boolean initialized = false;

    public RecyclerViewWithMask(Context context) {
        super(context);
    }

    public RecyclerViewWithMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithMask(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {
        width = getWidth();
        height = getHeight();
        closedWidth = getResources().getDimensionPixelSize(R.dimen.choose_door_color_closed);

        listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                leftClip = (Integer) animation.getAnimatedValue();
                updateView();
            }
        };

        initialized = true;
    }

    /**
     * Animates the left edge to 0, uncovering the full width.
     */
    public void showColors(int duration) {
        if (initialized) {
            startAnimation(0, duration);
        }
    }

    public void hideColors(int duration) {
        if (initialized) {
            // Leaves only closedWidth pixels visible on the right: width 1080 and closedWidth 200
            // put the clip edge at 880; it is clamped to 0 when the view is narrower.
            int leftClip = Math.max(width - closedWidth, 0);
            startAnimation(leftClip, duration);
        }
    }

    private void startAnimation(int newLeftClip, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current leftClip lets a reversal mid-animation continue from where the
        // cancelled one stopped.
        animator = ValueAnimator.ofInt(leftClip, newLeftClip);
        animator.addUpdateListener(listener);
        animator.setDuration(duration);
        animator.start();
    }

    private void updateView() {
        // Rebuilt each frame for dispatchDraw, which leaves children unclipped until the first
        // frame sets it.
        path = new Path();
        path.addRect(leftClip, 0, width, height, Path.Direction.CW);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (path != null) {
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }
}
