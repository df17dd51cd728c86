/*
 * A progress bar that draws a centred label with the current percentage over the bar, filled with
 * a horizontal three-color gradient. setProgress rebuilds the label before the base class updates,
 * and onDraw draws the bar first and then the label on top.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import com.calvofen.call.screen.color.phone.themes.R;

import java.util.Locale;

import app.common.DimenUtils;

public class MyProgressBar extends ProgressBar {

    public String text;
    public Rect textBounds;
    public Paint paint;

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void setText(int progress) {
        // A progress of 45 becomes "45%", which is inserted into the theme_downloading string.
        String p = String.format(Locale.getDefault(), "%d%%", progress);
        text = getContext().getString(R.string.theme_downloading, p);
    }

    public final void initPaint() {
        textBounds = new Rect();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.opensans_extrabold));
        // The paint is created once and reused; only its shader is replaced on each draw.
        paint.setTextSize(DimenUtils.sp2px(getContext(), 16f));
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.getTextBounds(text, 0, text.length(), textBounds);
        int startX = getWidth() / 2 - textBounds.centerX();
        // Subtracting the bounds centre centres the glyphs vertically: a height of 40 with bounds
        // from -12 to 0 puts the baseline at 26.
        int startY = getHeight() / 2 - textBounds.centerY();
        float endX = startX + paint.measureText(text);
        paint.setShader(new LinearGradient(startX, 0, endX, 0,
                new int[]{0xFFFF0498, 0xFFFE2D4A, 0xFFFCB61A},  new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawText(text, startX, startY, paint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The text is updated before super so that the redraw triggered by the base class shows
        // the new percentage.
        setText(progress);
        super.setProgress(progress);
    }
}
