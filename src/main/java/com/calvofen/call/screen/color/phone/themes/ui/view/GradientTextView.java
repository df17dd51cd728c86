/*
 * A text view that paints its text with a horizontal three-color gradient while enabled and with
 * no shader while disabled. The shader is rebuilt on each draw from the current text and view
 * width, before the normal TextView drawing runs.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientTextView extends AppCompatTextView {

    public Rect textBounds;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textBounds = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        if (isEnabled()) {
            String text = getText().toString();
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // startX is where the text would begin if it were centred in the view. A width of 300
            // and a bounds centre of 40 give 110; a measured text width of 80 ends the gradient at
            // 190, and CLAMP extends the end colors beyond that range.
            int startX = getWidth() / 2 - textBounds.centerX();
            float endX = startX + paint.measureText(text);
            getPaint().setShader(new LinearGradient(startX, 0f, endX, 0f,
                    new int[]{0xFFFF0498, 0xFFFE2D4A, 0xFFFCB61A}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
        }
        super.onDraw(canvas);
    }
}
