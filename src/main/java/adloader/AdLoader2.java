package adloader;

import android.app.Activity;
import android.app.Dialog;

import ads.interstitial.InterstitialManager;

/**
 * Shows interstitials for the screens, at once or behind a loading view, through
 * ads/interstitial/InterstitialManager.
 */
public class AdLoader2 {
    public static final AdLoader2 INSTANCE = new AdLoader2();

    public static AdLoader2 getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, String placement, AdListener2 listener) {
        InterstitialManager.getInstance().show(activity, placement, listener);
    }

    public void showWithView(Activity activity, String placement, Dialog loadingView, AdListener2 listener) {
        InterstitialManager.getInstance().showWithDialog(activity, placement, loadingView, listener);
    }
}
