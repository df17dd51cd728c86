/*
 * Converts between dp, sp and pixels using the context's display metrics. It also measures the
 * real screen, sizes dialogs as a share of its width, and can rescale an activity's metrics to a
 * fixed design width.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public final class DimenUtils {
    /** Width of the design the layouts are drawn for, in dp. */
    private static final float DESIGN_WIDTH_DP = 360f;
    /** Dialogs take this share of the screen width (305 dp of the 360 dp design). */
    private static final float DIALOG_WIDTH_RATIO = 0.8472222f;

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.625 is 26.25 and gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float px2dp(Context context, int px) {
        // Unlike dpToPx, this keeps the fraction: 100 px at density 3 gives 33.33 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** The real size of the default display in pixels. */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    public static int getDialogWidth(Context context) {
        // The result is truncated. At 1080 px wide this gives 914 px, because the ratio sits just
        // under 305/360.
        return (int) (getScreenWidth(context) * DIALOG_WIDTH_RATIO);
    }

    /** Scales the activity's density so the screen is DESIGN_WIDTH_DP wide. */
    public static void adapt(Activity activity) {
        DisplayMetrics appMetrics = activity.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // A 1080 px wide app gives density 3.0 and densityDpi 480. scaledDensity keeps the user's
        // font scale by multiplying by the app's sp-to-dp ratio.
        float density = appMetrics.widthPixels / DESIGN_WIDTH_DP;
        metrics.scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density);
        metrics.density = density;
        metrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
