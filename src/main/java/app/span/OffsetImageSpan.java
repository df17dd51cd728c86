/*
 * Adds horizontal margins and a vertical shift to CenteredImageSpan. draw shifts the canvas by
 * offsetY and moves the image right by leftMargin, while getSize widens the span by both margins.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class OffsetImageSpan extends CenteredImageSpan {

    public int leftMargin;
    public int rightMargin;
    public int offsetY = 0;

    public OffsetImageSpan(@NonNull Drawable drawable, int verticalAlignment, int leftMargin, int rightMargin) {
        super(drawable, verticalAlignment);
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    public OffsetImageSpan(@NonNull Drawable drawable, int verticalAlignment, int leftMargin, int rightMargin, int offsetY) {
        this(drawable, verticalAlignment, leftMargin, rightMargin);
        this.offsetY = offsetY;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        canvas.save();
        // The canvas is saved first so offsetY does not carry over to text drawn after this span.
        canvas.translate(0, offsetY);
        super.draw(canvas, text, start, end, x + leftMargin, top, y, bottom, paint);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (leftMargin == 0 && rightMargin == 0) {
            return super.getSize(paint, text, start, end, fm);
        }
        // This call only lets the parent update fm and measuredWidth; its width is replaced by the
        // intrinsic width plus the margins.
        super.getSize(paint, text, start, end, fm);
        // Example: an intrinsic width of 24 with margins 4 and 6 reports 34, ignoring widthScale
        // and useDrawableBounds.
        return getDrawable().getIntrinsicWidth() + leftMargin + rightMargin;
    }
}
