/*
 * A FrameLayout that scales its own measured size by the screen's ratio to a 360 x 640 dp
 * reference and then forces each child to fill the padded area. The fit flags, fitMode and the
 * scale bounds are read from attributes once, in the constructor. Every measure pass recomputes
 * the ratios through updateScale and clampScale before sizing the layout and then its children.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calvofen.call.screen.color.phone.themes.R;

import app.common.DimenUtils;

public class AutoFitLayout extends FrameLayout {

    public float maxScale; // 最大的缩放比例
    public float minScale; // 最小的缩放比例
    public float widthRatio;// 宽缩放
    public float heightRatio; // 高缩放
    public boolean fitWidth;
    public boolean fitHeight;
    public int fitMode; // 适配方式

    public AutoFitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A missing attribute gives 0 or false, which means no clamping and no scaling.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoFitLayout);
        fitWidth = ta.getBoolean(R.styleable.AutoFitLayout_fitWidth, false);
        fitHeight = ta.getBoolean(R.styleable.AutoFitLayout_fitHeight, false);
        fitMode = ta.getInt(R.styleable.AutoFitLayout_fitMode, 0);
        maxScale = ta.getFloat(R.styleable.AutoFitLayout_maxScale, 0);
        minScale = ta.getFloat(R.styleable.AutoFitLayout_minScale, 0);
        ta.recycle();
    }

    /**
     * A bound takes effect only if it is positive and maxScale >= minScale. With min 0.9 and max
     * 1.1, a ratio of 0.85 rises to 0.9. A minScale set alone, with maxScale at 0, is ignored.
     */
    public final float clampScale(float scale) {
        if (maxScale > 0 && maxScale >= minScale) {
            scale = Math.min(scale, maxScale);
        }
        if (minScale > 0 && maxScale >= minScale) {
            scale = Math.max(scale, minScale);
        }
        return scale;
    }

    public final void updateScale() {

        Point screenSize = DimenUtils.getScreenSize(getContext());
        // Using the shorter side as width keeps the ratios independent of orientation.
        int screenWidth = Math.min(screenSize.x, screenSize.y);
        int screenHeight = Math.max(screenSize.x, screenSize.y);

        int stdWidth = 360;
        float screenWidthDp = DimenUtils.px2dp(getContext(), screenWidth);
        // A screen 320 dp wide gives 320 / 360 ≈ 0.89. The height uses 640 dp in the same way.
        widthRatio = screenWidthDp / stdWidth;
        widthRatio = clampScale(widthRatio);

        int stdHeight = 640;
        float screenHeightDp = DimenUtils.px2dp(getContext(), screenHeight);
        heightRatio = screenHeightDp / stdHeight;
        heightRatio = clampScale(heightRatio);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateScale();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // fitMode 1 and 2 need both sides exact, since each mode derives one side from the other.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // Mode 1 example: an exact 300 x 150 with widthRatio 0.89 gives width (int)(267 + 0.5)
            // = 267 and height (int)(133.5 + 0.5) = 134. Mode 2 mirrors this, starting from the
            // height and heightRatio.
            if (fitMode == 1) {
                float srcWidth = viewWidth;
                viewWidth = (int) (srcWidth * widthRatio + 0.5f);
                viewHeight = (int) (viewWidth * (viewHeight / srcWidth) + 0.5f);
            } else if (fitMode == 2) {
                float srcHeight = viewHeight;
                viewHeight = (int) (srcHeight * heightRatio + 0.5f);
                viewWidth = (int) (viewHeight * (viewWidth / srcHeight) + 0.5f);
            } else {
                if (widthMode == MeasureSpec.EXACTLY && fitWidth) {
                    viewWidth = (int) (viewWidth * widthRatio + 0.5f);
                } else {
                    viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
                }
                if (heightMode == MeasureSpec.EXACTLY && fitHeight) {
                    viewHeight = (int) (viewHeight * heightRatio + 0.5f);
                } else {
                    viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
                }
            }
        } else {
            // Each side is scaled only when it is exact and its fit flag is set. Otherwise it
            // falls back to the default size for its spec.
            if (widthMode == MeasureSpec.EXACTLY && fitWidth) {
                viewWidth = (int) (viewWidth * widthRatio + 0.5f);
            } else {
                viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            }
            if (heightMode == MeasureSpec.EXACTLY && fitHeight) {
                viewHeight = (int) (viewHeight * heightRatio + 0.5f);
            } else {
                viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            }
        }
        // The own size is fixed first because the child specs below are derived from this final,
        // scaled size.
        setMeasuredDimension(viewWidth, viewHeight);

        // Each child gets an exact spec equal to the scaled size minus padding, so every visible
        // child fills the content area whatever its own layout params say. For example, 267 wide
        // with 10 px of padding on each side gives 247.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(viewWidth - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(viewHeight - getPaddingBottom() - getPaddingTop(), MeasureSpec.EXACTLY);
        measureChildren(childWidthSpec, childHeightSpec);
    }
}
