/*
 * Shows a magnifier: a circle filled by the caller's paint, whose shader is transformed to show
 * the area around a touch point at twice the size, with a white ring and a crosshair. showZoom
 * stores the point and paint and redraws; coordinates of -1 mean nothing is drawn.
 */
package ee.zenleno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ZoomView extends View {
    private static final String TAG = ZoomView.class.getSimpleName();

    private float zoomX = -1;
    private float zoomY = -1;
    private Paint paint = null;
    private Paint paintRect;
    private Paint paintBorder;
    private Matrix matrix = new Matrix();

    public ZoomView(Context context) {
        super(context);
        init();
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paintRect = new Paint();
        paintRect.setColor(0xff00d5ff);
        paintRect.setAntiAlias(true);
        paintRect.setDither(true);
        paintRect.setStyle(Paint.Style.STROKE);
        paintRect.setStrokeJoin(Paint.Join.BEVEL);
        paintRect.setStrokeCap(Paint.Cap.BUTT);
        paintRect.setStrokeWidth(3);

        paintBorder = new Paint();
        paintBorder.setColor(Color.WHITE);
        paintBorder.setAntiAlias(true);
        paintBorder.setDither(true);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setStrokeJoin(Paint.Join.BEVEL);
        paintBorder.setStrokeCap(Paint.Cap.BUTT);
        paintBorder.setStrokeWidth(3);
    }

    public void showZoom(int zoomX, int zoomY, Paint paint) {
        this.zoomX = zoomX;
        this.zoomY = zoomY;
        this.paint = paint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint must carry a shader, since its local matrix is overwritten on every draw,
        // which also changes it for the caller.
        if (zoomX != -1 && zoomY != -1 && paint != null) {
            int viewWidth = getWidth();
            float scale = 2;
            // Sizes follow the view width: at 700 px the radius is 100, the crosshair 50 and the
            // padding 17 (integer division), so the circle centre sits 117 px from the top; a
            // touch at x=200 puts it at x=583.
            int radius = viewWidth / 7;
            int crosshair = radius / 2;
            float padding = viewWidth / 40;
            float paddingRadius = padding + radius;
            float cy = paddingRadius;
            // Place the magnifier on the side opposite to the touch point
            float cx = (zoomX < (viewWidth / 2)) ? viewWidth - paddingRadius : paddingRadius;

            matrix.reset();
            // Scaling about the touch point keeps that point fixed; the translation then moves it
            // to the circle centre, so the touched spot appears under the crosshair.
            matrix.postScale(scale, scale, zoomX, zoomY);
            matrix.postTranslate(-zoomX + cx, -zoomY + cy);
            paint.getShader().setLocalMatrix(matrix);
            canvas.drawCircle(cx, cy, radius, paint);
            canvas.drawCircle(cx, cy, radius, paintBorder);
            canvas.drawLine(cx - crosshair, cy, cx + crosshair, cy, paintRect);
            canvas.drawLine(cx, cy - crosshair, cx, cy + crosshair, paintRect);
        }
    }
}
