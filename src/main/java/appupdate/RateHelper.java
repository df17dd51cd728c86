/*
 * Shows a one-time rating prompt and records in preferences that it was shown, or that the user
 * chose to rate. The prompt is skipped when the activity is finishing, when the rated flag is
 * already set or when no network is available. Otherwise a custom-layout dialog is shown with
 * rate-now and later buttons.
 */
package appupdate;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import analytics.Analytics;
import app.choice.DialogHolder;
import app.util2.NetworkUtils;
import app.common.PreferenceUtils;
import app.lifecycle2.ViewIds;
import res.LayoutIds;

public class RateHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isRated(Context context) {
        return PreferenceUtils.getBooleanPref(context, "rated", false);
    }

    public interface RateListener {

    }

    public static boolean showRateDialog(final Activity activity) {
        return showRateDialogWithListener(activity, null);
    }

    /**
     * Returns true only when the dialog was actually shown.
     */
    public static boolean showRateDialogWithListener(final Activity activity, RateListener listener) {
        if (activity.isFinishing() || isRated(activity)) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return false;
        }
        View adsLayoutView = View.inflate(activity,
                LayoutIds.rateDialogLayout, null);
        DialogHolder dialog = new DialogHolder.DialogBuilder(activity).setCustomView(adsLayoutView, false).show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sets the width to a fixed fraction of the screen width, truncated to int; for example,
        // 1000 px gives 847 px.
        lp.width = (int) (RateHelper.getScreenWidth(activity) * 0.8472222F);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(null);

        TextView txtRateNow = adsLayoutView.findViewById(ViewIds.rateNowId);
        txtRateNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                markRatedFiveStar(activity);
                dialog.dismiss();
            }
        });
        TextView txtLater = adsLayoutView.findViewById(ViewIds.laterId);
        txtLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The rated flag is set as soon as the dialog appears, whichever button is pressed, so the
        // prompt shows at most once.
        PreferenceUtils.putBooleanPref(activity, "rated", true);
        return true;
    }

    /**
     * Sets both the five-star and rated flags, then logs an analytics event with the package name.
     */
    public static void markRatedFiveStar(Activity activity) {
        PreferenceUtils.putBooleanPref(activity, "HAD_RATED_5STAR", true);
        PreferenceUtils.putBooleanPref(activity, "rated", true);
        Analytics.logEvent(activity, activity.getPackageName());
    }


}
