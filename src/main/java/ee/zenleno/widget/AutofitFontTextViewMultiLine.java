/*
 * A text view that, on every setText, replaces the space nearest the middle of the displayed
 * string with a line break, splitting the text over two lines. A static helper picks one text size
 * for all lines so that each line is narrower than a target width.
 */
package ee.zenleno.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutofitFontTextViewMultiLine extends AutofitFontTextView {

    private static final char SPACE = ' ';
    private static final String TAG = AutofitFontTextViewMultiLine.class.getSimpleName();
    private static final String LINEBREAK = "\n";

    public AutofitFontTextViewMultiLine(Context context) {
        super(context);
    }

    public AutofitFontTextViewMultiLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutofitFontTextViewMultiLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The transformation runs first so the break lands in the string as displayed. A space at the
     * first or last index is left alone, because a break there would only produce an empty line.
     */
    @Override public void setText(CharSequence text, BufferType type) {
        TransformationMethod method = getTransformationMethod();
        String localData = method != null ? method.getTransformation(text, this).toString() : text.toString();
        int spaceIndex = this.findNearMiddleSpace(localData);

        if (spaceIndex > 0 && spaceIndex < (localData.length() - 1)) {
            localData = localData.substring(0, spaceIndex) + LINEBREAK + localData.substring(spaceIndex + 1);
        }

        super.setText(localData, type);
    }

    /**
     * Checks positions outward from mid, lower side first, and returns the first space found or
     * -1. Example: "Big old door" (length 12, mid 6) has 'd' at 6, 'l' at 5 and a space at 7, so 7
     * is returned. Strings shorter than two characters give -1 because the loop never runs.
     */
    private int findNearMiddleSpace(String string) {
        int r = -1;
        int len = string.length();
        int mid = len / 2;

        for (int i = 0; i < mid; i++) {
            int index = mid - i;

            if (this.isInside(index, len) && string.charAt(index) == SPACE) {
                r = index;
                break;
            }

            index = mid + i;

            if (this.isInside(index, len) && string.charAt(index) == SPACE) {
                r = index;
                break;
            }
        }

        return r;
    }

    private boolean isInside(int location, int len) {
        return location >= 0 && location < len;
    }

    /**
     * Shrinks the text size by the given precision until every line fits into the target width.
     */
    public static float getTextSizeByLongestLine(String text, TextPaint paint, float targetWidth, float size,
            float precision, DisplayMetrics displayMetrics) {
        TextPaint newPaint = new TextPaint(paint);
        newPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));

        List<String> lines = new ArrayList<>();
        // One size is shared across all lines, so shrinking continues from where the previous line
        // stopped and the result fits the widest line.
        lines.addAll(Arrays.asList(text.split(LINEBREAK)));

        for (String line : lines) {
            while (newPaint.measureText(line) >= targetWidth) {
                size -= precision;

                // A step that reaches zero or below is undone and that line stops shrinking, which
                // keeps the returned size positive even if the line still does not fit.
                if (size <= 0) {
                    size += precision;
                    break;
                }

                newPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
            }
        }

        return size;
    }

}
