/*
 * An overlay that lets the user drag the four corners of a quadrilateral. showInteraction must run
 * after layout: it places the corners once, inset from the view edges, and enables drawing and
 * touch handling. Each touch grabs the nearest corner, moves it at 0.8 of the finger's travel and
 * reports its position to the PerspectiveViewInterface, or reports (-1, -1) once the corner is
 * released. getUserSelectedPoints needs showInteraction to have run first, since the corner fields
 * stay null until then.
 */
package ee.zenleno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ee.zenleno.listener.PerspectiveViewInterface;

public class PerspectiveDistortViewSelect extends View implements View.OnTouchListener {

    private static final String TAG = PerspectiveDistortViewSelect.class.getSimpleName();

    private PerspectiveViewInterface zoomInterface;
    private final int circlePaintRadius = 20;
    private final int initialPointPadding = 100;
    private Paint paintRect;
    private Paint paintCircle;
    private Paint paintCircleTouched;

    /**
     * The corner being dragged, which is one of the same Point objects held in points.
     * getCirclePaint compares it by identity, and null means no corner is held.
     */
    private Point touchedCircle;
    /**
     * The gap between the grabbed corner and the scaled touch position, which keeps the corner
     * from jumping to the finger.
     */
    private int touchedCircleOffsetX;
    private int touchedCircleOffsetY;

    private Point[] points;
    private Point circleTopLeft, circleTopRight, circleBottomLeft, circleBottomRight;
    /**
     * Only createPoints reads this, so it must be set before the first showInteraction to change
     * the left inset.
     */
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
     * Corners are returned as x, y pairs in the order top-left, bottom-left, bottom-right,
     * top-right.
     */
    public int[] getUserSelectedPoints() {
        return new int[]{circleTopLeft.x, circleTopLeft.y, circleBottomLeft.x, circleBottomLeft.y, circleBottomRight.x, circleBottomRight.y, circleTopRight.x, circleTopRight.y};
    }

    public boolean hasPoints() {
        return points != null;
    }

    @Override protected void onDraw(Canvas canvas) {
        // Nothing is drawn before showInteraction, which also guarantees that the corner fields
        // are set here.
        if (interactive) {
            canvas.drawLine(circleTopLeft.x, circleTopLeft.y, circleBottomLeft.x, circleBottomLeft.y, paintRect);
            canvas.drawLine(circleTopLeft.x, circleTopLeft.y, circleTopRight.x, circleTopRight.y, paintRect);
            canvas.drawLine(circleTopRight.x, circleTopRight.y, circleBottomRight.x, circleBottomRight.y, paintRect);
            canvas.drawLine(circleBottomLeft.x, circleBottomLeft.y, circleBottomRight.x, circleBottomRight.y, paintRect);

            // Circles are drawn after the lines so the handles cover the edges.
            canvas.drawCircle(circleTopLeft.x, circleTopLeft.y, circlePaintRadius, this.getCirclePaint(circleTopLeft));
            canvas.drawCircle(circleTopRight.x, circleTopRight.y, circlePaintRadius, this.getCirclePaint(circleTopRight));
            canvas.drawCircle(circleBottomLeft.x, circleBottomLeft.y, circlePaintRadius, this.getCirclePaint(circleBottomLeft));
            canvas.drawCircle(circleBottomRight.x, circleBottomRight.y, circlePaintRadius, this.getCirclePaint(circleBottomRight));
        }
    }

    private Paint getCirclePaint(Point draw) {
        Paint p = paintCircle;
        if (touchedCircle == draw) {
            p = paintCircleTouched;
        }
        return p;
    }

    /**
     * Runs only while points is null, so later calls keep the corners the user has moved. Example:
     * a 1080×720 view with no extra padding gives corners at (100, 100), (980, 100), (100, 620)
     * and (980, 620).
     */
    private void createPoints() {
        if (points == null) {
            int left = initialPointPadding + extraLeftPadding;
            int top = initialPointPadding;
            int right = getWidth() - initialPointPadding;
            int bottom = getHeight() - initialPointPadding;

            this.circleTopLeft = new Point(left, top);
            this.circleTopRight = new Point(right, top);
            this.circleBottomLeft = new Point(left, bottom);
            this.circleBottomRight = new Point(right, bottom);

            this.points = new Point[]{this.circleTopLeft, this.circleTopRight, this.circleBottomLeft, this.circleBottomRight};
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

            // DOWN and MOVE keep or pick a corner; any other action, such as UP or CANCEL,
            // releases it before the update below.
            final int action = motionEvent.getAction();
            int lastX = (int) motionEvent.getX();
            int lastY = (int) motionEvent.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // pick the corner nearest to the touch
                    if (touchedCircle == null) {
                        // No distance limit applies, so any touch grabs some corner.
                        double distance = Double.MAX_VALUE;

                        for (Point temp : points) {
                            double dTemp = getDistance(lastX, lastY, temp.x, temp.y);
                            if (dTemp < distance) {
                                distance = dTemp;
                                touchedCircle = temp;
                                // Example: a corner at (100, 100) touched at (150, 150) scales to
                                // (120, 120), giving offsets (-20, -20). Moving the finger to
                                // (200, 150) then places the corner at (140, 100).
                                touchedCircleOffsetX = (touchedCircle.x - applySensitivity(lastX));
                                touchedCircleOffsetY = (touchedCircle.y - applySensitivity(lastY));
                            }
                        }
                    }
                    break;
                default:
                    touchedCircle = null;
            }

            // Returns true for every touch while interactive, consuming it; otherwise the event is
            // left for other handlers.
            processed = true;
            if (touchedCircle != null) {
                int newX = applySensitivity(lastX) + touchedCircleOffsetX;
                int newY = applySensitivity(lastY) + touchedCircleOffsetY;
                touchedCircle.set(newX, newY);

                if (zoomInterface != null) {
                    zoomInterface.onDown(newX, newY);
                }
            } else if (zoomInterface != null) {
                // Reporting (-1, -1) tells the listener that no corner is held.
                zoomInterface.onDown(-1, -1);
            }

            invalidate();
        }

        return processed;
    }

    /**
     * The int cast truncates toward zero.
     */
    private int applySensitivity(int input) {
        final float SENSITIVITY = 0.8f;
        return (int) (input * SENSITIVITY);
    }

    private double getDistance(float x0, float y0, float x1, float y1) {
        return Math.hypot(x0 - x1, y0 - y1);
    }
}
