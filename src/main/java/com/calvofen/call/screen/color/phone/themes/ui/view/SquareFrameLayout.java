/*
 * FrameLayout that measures its height with the width's spec, so it comes out square under an
 * exact width.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed twice. For example, an exact width of 300 px also gives a
        // measured height of 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
