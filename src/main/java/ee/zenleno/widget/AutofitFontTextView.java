/*
 * Every size or text change calls refitText. It subtracts the compound padding from the width and
 * sets, in pixels, the size that getTextSizeByLongestLine returns for the text, the paint, that
 * inner width, the cap maxTextSize and PRECISION.
 */
package ee.zenleno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, from the size it was given, until every line fits its width.
 */
public class AutofitFontTextView extends TextView {
    private static final float PRECISION = 0.5f;

    /**
     * Read from the view just after super construction and never reassigned, so the refits' own
     * setTextSize calls never lower the cap.
     */
    private float maxTextSize;

    public AutofitFontTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutofitFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutofitFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth() is 0 until layout, so text set earlier waits for onSizeChanged to be fitted.
        refitText(getWidth());
    }

    private void refitText(int width) {
        // The constructors' own setText comes before maxTextSize is known.
        float targetWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // targetWidth is 0 or less before layout, or when the padding fills the whole view.
        if (maxTextSize > 0 && targetWidth > 0) {
            float size = AutofitFontTextViewMultiLine.getTextSizeByLongestLine(getText().toString(), getPaint(),
                    targetWidth, maxTextSize, PRECISION, getResources().getDisplayMetrics());
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
