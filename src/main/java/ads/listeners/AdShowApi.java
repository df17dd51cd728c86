package ads.listeners;

import android.app.Activity;
import android.app.Dialog;

import load.InterstitialProvider;

/**
 * Shows interstitials, at once or behind a loading dialog.
 */
public interface AdShowApi extends InterstitialProvider {
    void show(Activity activity, String placement, InterstitialShowListener listener);

    void showWithDialog(Activity activity, String placement, Dialog loadingDialog, InterstitialShowListener listener);
}
