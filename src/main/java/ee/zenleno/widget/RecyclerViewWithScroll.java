package ee.zenleno.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that adds up the horizontal distance it scrolls into an absolute x, which the
 * owner resets after scrolling the list by position.
 */
public class RecyclerViewWithScroll extends RecyclerView {
    private int absoluteScrollX = 0;

    public RecyclerViewWithScroll(Context context) {
        super(context);
    }

    public RecyclerViewWithScroll(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithScroll(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Runs before the scroll listeners, so they read the new value.
        absoluteScrollX += dx;
        super.onScrolled(dx, dy);
    }

    public int getAbsoluteScrollX() {
        return absoluteScrollX;
    }

    public void setAbsoluteScrollX(int absoluteScrollX) {
        this.absoluteScrollX = absoluteScrollX;
    }
}
