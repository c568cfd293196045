/*
 * Reports when user scrolling starts and stops on a NestedScrollView. Each down or move touch
 * reports a start and cancels any pending stop check; on lift, checkIfScrollStopped samples the
 * scroll offset every 50 ms and reports a stop only when it has not changed over one interval, so
 * a fling is followed until it settles.
 */
package ee.zenleno.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ee.zenleno.listener.OnScrollStartStopListener;

public class ScrollViewWithOnScrollStartStopListener extends NestedScrollView {
    private OnScrollStartStopListener listener;
    private Runnable runnable;

    public ScrollViewWithOnScrollStartStopListener(Context context) {
        super(context);
    }

    public ScrollViewWithOnScrollStartStopListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Cancels the pending check so a new touch during a fling is not later reported as
                // a stop.
                if (runnable != null) {
                    removeCallbacks(runnable);
                }
                if (listener != null) {
                    listener.onScrollStarted();
                }
                break;
            case MotionEvent.ACTION_UP:
                checkIfScrollStopped();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void checkIfScrollStopped() {
        final int initialY = getScrollY();
        // Each reschedule stores the new check here before posting it, so this is the one
        // onTouchEvent removes.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (getScrollY() == initialY) {
                    if (listener != null) {
                        listener.onScrollStopped();
                    }
                } else {
                    checkIfScrollStopped();
                }
            }
        };
        postDelayed(runnable, 50);
    }

    public void setOnScrollStoppedListener(OnScrollStartStopListener listener) {
        this.listener = listener;
    }
}
