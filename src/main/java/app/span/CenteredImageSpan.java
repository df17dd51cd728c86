/*
 * Extends ImageSpan with an extra alignment code that draws the drawable itself, and with width
 * overrides. getSize takes its width from the drawable bounds, the parent's measurement or a
 * scaled character width, and stores it in measuredWidth.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    /**
     * When true, getSize uses the drawable's right bound as the width.
     */
    public boolean useDrawableBounds = false;
    public int measuredWidth;
    /**
     * A value of zero or below leaves the width unchanged; the default is -1.
     */
    public float widthScale = -1.0f;

    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public void setUseDrawableBounds(boolean use) {
        useDrawableBounds = use;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // -100 is a custom alignment that centers the drawable within the font's line height
        if (mVerticalAlignment == -100) {
            Drawable b = getDrawable();
            canvas.save();
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = b.getBounds().bottom - b.getBounds().top;
            // Example: top -20 and bottom 5 give a font height of 25, and a drawable 15 tall gets
            // transY = y - 15, leaving 5 px above and 5 px below it.
            int transY = y + fmPaint.top + (fontHeight - drHeight) / 2;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (useDrawableBounds) {
            measuredWidth = getDrawable().getBounds().right;
        } else {
            // Only this branch lets ImageSpan adjust fm; with drawable bounds, fm is left
            // unchanged.
            measuredWidth = super.getSize(paint, text, start, end, fm);
        }
        // a positive scale sizes the span relative to the width of one CJK character
        if (widthScale > 0) {
            // Example: a character of 40 px with widthScale 1.5 reports 60, overriding both
            // branches above.
            measuredWidth = (int) (paint.measureText("子") * widthScale);
        }
        return measuredWidth;
    }
}
