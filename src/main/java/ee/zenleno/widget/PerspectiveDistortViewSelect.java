package ee.zenleno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ee.zenleno.listener.PerspectiveViewInterface;

/**
 * Shows four draggable corner handles joined into a quadrilateral. Nothing is drawn or handled
 * until showInteraction() has been called.
 */
public class PerspectiveDistortViewSelect extends View implements View.OnTouchListener {

    private static final String TAG = PerspectiveDistortViewSelect.class.getSimpleName();

    private PerspectiveViewInterface zoomInterface;
    private final int circlePaintRadius = 20;
    private final int initialPointPadding = 100;
    private Paint paintRect;
    private Paint paintCircle;
    private Paint paintCircleTouched;

    private Point touchedCircle;
    private int touchedCircleOffsetX;
    private int touchedCircleOffsetY;

    private Point[] points;
    private Point CIRCLE_TOP_LEFT, CIRCLE_TOP_RIGHT, CIRCLE_BOTTOM_LEFT, CIRCLE_BOTTOM_RIGHT;
    private int extraLeftPadding = 0;
    private boolean interactive = false;

    public PerspectiveDistortViewSelect(Context context) {
        super(context);
        init();
    }

    public PerspectiveDistortViewSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PerspectiveDistortViewSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setOnTouchListener(this);

        paintRect = new Paint();
        paintRect.setColor(0xAA00B2FF);
        paintRect.setAntiAlias(true);
        paintRect.setDither(true);
        paintRect.setStyle(Paint.Style.STROKE);
        paintRect.setStrokeJoin(Paint.Join.BEVEL);
        paintRect.setStrokeCap(Paint.Cap.BUTT);
        paintRect.setStrokeWidth(3.0f);

        paintCircle = new Paint();
        paintCircle.setColor(0xFF00D5FF);
        paintCircle.setAntiAlias(true);
        paintCircle.setDither(true);
        paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);
        paintCircle.setStrokeJoin(Paint.Join.BEVEL);
        paintCircle.setStrokeCap(Paint.Cap.BUTT);

        paintCircleTouched = new Paint();
        paintCircleTouched.setColor(0xFFF6A623);
        paintCircleTouched.setAntiAlias(true);
        paintCircleTouched.setDither(true);
        paintCircleTouched.setStyle(Paint.Style.FILL_AND_STROKE);
        paintCircleTouched.setStrokeJoin(Paint.Join.BEVEL);
        paintCircleTouched.setStrokeCap(Paint.Cap.BUTT);
    }

    public void setZoomInterface(PerspectiveViewInterface zoomInterface) {
        this.zoomInterface = zoomInterface;
    }

    public void setExtraLeftPadding(int extraLeftPadding) {
        this.extraLeftPadding = extraLeftPadding;
    }

    /**
     * The order is top-left, bottom-left, bottom-right, top-right. This throws
     * NullPointerException before showInteraction(), so check hasPoints() first.
     */
    public int[] getUserSelectedPoints() {
        return new int[]{CIRCLE_TOP_LEFT.x, CIRCLE_TOP_LEFT.y, CIRCLE_BOTTOM_LEFT.x, CIRCLE_BOTTOM_LEFT.y, CIRCLE_BOTTOM_RIGHT.x, CIRCLE_BOTTOM_RIGHT.y, CIRCLE_TOP_RIGHT.x, CIRCLE_TOP_RIGHT.y};
    }

    public boolean hasPoints() {
        return points != null;
    }

    @Override protected void onDraw(Canvas canvas) {
        // interactive becomes true only after createPoints(), so the corners are non-null here.
        if (interactive) {
            canvas.drawLine(CIRCLE_TOP_LEFT.x, CIRCLE_TOP_LEFT.y, CIRCLE_BOTTOM_LEFT.x, CIRCLE_BOTTOM_LEFT.y, paintRect);
            canvas.drawLine(CIRCLE_TOP_LEFT.x, CIRCLE_TOP_LEFT.y, CIRCLE_TOP_RIGHT.x, CIRCLE_TOP_RIGHT.y, paintRect);
            canvas.drawLine(CIRCLE_TOP_RIGHT.x, CIRCLE_TOP_RIGHT.y, CIRCLE_BOTTOM_RIGHT.x, CIRCLE_BOTTOM_RIGHT.y, paintRect);
            canvas.drawLine(CIRCLE_BOTTOM_LEFT.x, CIRCLE_BOTTOM_LEFT.y, CIRCLE_BOTTOM_RIGHT.x, CIRCLE_BOTTOM_RIGHT.y, paintRect);

            canvas.drawCircle(CIRCLE_TOP_LEFT.x, CIRCLE_TOP_LEFT.y, circlePaintRadius, this.getCirclePaint(CIRCLE_TOP_LEFT));
            canvas.drawCircle(CIRCLE_TOP_RIGHT.x, CIRCLE_TOP_RIGHT.y, circlePaintRadius, this.getCirclePaint(CIRCLE_TOP_RIGHT));
            canvas.drawCircle(CIRCLE_BOTTOM_LEFT.x, CIRCLE_BOTTOM_LEFT.y, circlePaintRadius, this.getCirclePaint(CIRCLE_BOTTOM_LEFT));
            canvas.drawCircle(CIRCLE_BOTTOM_RIGHT.x, CIRCLE_BOTTOM_RIGHT.y, circlePaintRadius, this.getCirclePaint(CIRCLE_BOTTOM_RIGHT));
        }
    }

    private Paint getCirclePaint(Point draw) {
        Paint p = paintCircle;
        // This is a reference comparison. touchedCircle is always one of the corner objects.
        if (touchedCircle == draw) {
            p = paintCircleTouched;
        }
        return p;
    }

    /**
     * Points are created only once, so later size changes keep the dragged positions. It reads the
     * current width and height, so calling it before layout gives negative right and bottom
     * values. For example, a 600x400 view with extraLeftPadding 50 gives top-left (150,100) and
     * bottom-right (500,300).
     */
    private void createPoints() {
        if (points == null) {
            int LEFT = initialPointPadding + extraLeftPadding;
            int TOP = initialPointPadding;
            int RIGHT = getWidth() - initialPointPadding;
            int BOTTOM = getHeight() - initialPointPadding;

            this.CIRCLE_TOP_LEFT = new Point(LEFT, TOP);
            this.CIRCLE_TOP_RIGHT = new Point(RIGHT, TOP);
            this.CIRCLE_BOTTOM_LEFT = new Point(LEFT, BOTTOM);
            this.CIRCLE_BOTTOM_RIGHT = new Point(RIGHT, BOTTOM);

            this.points = new Point[]{this.CIRCLE_TOP_LEFT, this.CIRCLE_TOP_RIGHT, this.CIRCLE_BOTTOM_LEFT, this.CIRCLE_BOTTOM_RIGHT};
        }
    }

    public void showInteraction() {
        this.createPoints();
        this.interactive = true;
        this.invalidate();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean processed = false;

        if (this.interactive) {

            final int action = motionEvent.getAction();
            int lastX = (int) motionEvent.getX();
            int lastY = (int) motionEvent.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // pick the corner nearest to the touch
                    if (touchedCircle == null) {
                        // The offset is stored in scaled coordinates, so the handle does not jump
                        // to the finger when grabbed.
                        double distance = Double.MAX_VALUE;

                        for (Point temp : points) {
                            double dTemp = getDistance(lastX, lastY, temp.x, temp.y);
                            if (dTemp < distance) {
                                distance = dTemp;
                                touchedCircle = temp;
                                touchedCircleOffsetX = (touchedCircle.x - setSensitivity(lastX));
                                touchedCircleOffsetY = (touchedCircle.y - setSensitivity(lastY));
                            }
                        }
                    }
                    break;
                // Any other action, including UP, CANCEL and pointer events, releases the held
                // corner.
                default:
                    touchedCircle = null;
            }

            // All events are consumed while interactive, so the view's own touch handling does not
            // run.
            processed = true;
            if (touchedCircle != null) {
                // The handle moves 80% of the finger's travel. For example, grabbing at x 200 a
                // corner at 150 gives offset -10. Moving the finger to 300 puts the corner at 230.
                int newX = setSensitivity(lastX) + touchedCircleOffsetX;
                int newY = setSensitivity(lastY) + touchedCircleOffsetY;
                touchedCircle.set(newX, newY);

                if (zoomInterface != null) {
                    zoomInterface.onDown(newX, newY);
                }
            } else if (zoomInterface != null) {
                // (-1, -1) tells the listener that no corner is held.
                zoomInterface.onDown(-1, -1);
            }

            invalidate();
        }

        return processed;
    }

    private int setSensitivity(int input) {
        final float SENSITIVITY = 0.8f;
        // The cast truncates toward zero.
        return (int) (input * SENSITIVITY);
    }

    private double getDistance(float x0, float y0, float x1, float y1) {
        return Math.hypot(x0 - x1, y0 - y1);
    }
}
