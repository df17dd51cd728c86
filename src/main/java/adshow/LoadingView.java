/*
 * Builds, but does not show, a title-less dialog from the given layout that the user cannot
 * dismiss.
 */
package adshow;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * The full-screen loading dialog shown before an interstitial.
 */
public final class LoadingView {
    public static Dialog create(Activity activity, int layoutId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // Neither back presses nor outside touches close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
