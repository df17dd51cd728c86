/*
 * An image view that can scale its measured size by the screen's ratio to a 360 x 640 dp
 * reference. updateScale recomputes width and height ratios on every measure, clampScale bounds
 * them with minScale and maxScale, and onMeasure applies them to exact sizes according to fitMode
 * and the two fit flags. The constructor reads no attributes. Unless the public fields are set
 * from outside, fitMode is 0, both flags are false and the view gets its default measured size.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.common.DimenUtils;

public class AutoFitImageView extends AppCompatImageView {

    public float maxScale; // 最大的缩放比例
    public float minScale; // 最小的缩放比例
    public float widthRatio;// 宽缩放
    public float heightRatio; // 高缩放
    public boolean fitWidth;
    public boolean fitHeight;
    public int fitMode; // 适配方式

    public AutoFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each bound applies only when it is positive and maxScale is not below minScale. With max 1.2
     * and min 0.8, a scale of 1.5 becomes 1.2 and 0.5 becomes 0.8. Setting minScale alone, with
     * maxScale left at 0, fails the second test, so no clamping happens at all.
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
        // Taking the shorter side as width makes the ratios the same in portrait and in landscape.
        int screenWidth = Math.min(screenSize.x, screenSize.y);
        int screenHeight = Math.max(screenSize.x, screenSize.y);

        int stdWidth = 360;
        float screenWidthDp = DimenUtils.px2dp(getContext(), screenWidth);
        // A screen 411 dp wide gives 411 / 360 ≈ 1.14. The height ratio is worked out the same way
        // against 640 dp.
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
        // fitMode 1 and 2 apply only when both sides are exact, because both are needed to keep
        // the aspect ratio.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // Mode 1 scales the width and derives the height from the original aspect ratio: an
            // exact 200 x 100 with widthRatio 1.14 gives width 228 and height 114. Mode 2 does the
            // same, starting from the height.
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
            // Otherwise each side is scaled only when it is exact and its fit flag is on. Any
            // other side takes the default size for its spec.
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
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
