/*
 * Routes the screens' interstitial shows to the shared InterstitialManager, either at once or
 * behind a caller-supplied loading dialog, and passes the caller's listener through unchanged, so
 * the listener receives the manager's events.
 */
package adloader;

import android.app.Activity;
import android.app.Dialog;

import ads.interstitial.InterstitialManager;

/**
 * Shows interstitials for the screens, at once or behind a loading view, through
 * ads/interstitial/InterstitialManager.
 */
public class InterstitialShower {
    /**
     * A single shared shower that holds no state of its own, so every caller reaches the same
     * manager.
     */
    public static final InterstitialShower INSTANCE = new InterstitialShower();

    public static InterstitialShower getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, String placement, InterstitialResultListener listener) {
        InterstitialManager.getInstance().show(activity, placement, listener);
    }

    public void showWithView(Activity activity, String placement, Dialog loadingView, InterstitialResultListener listener) {
        InterstitialManager.getInstance().showWithDialog(activity, placement, loadingView, listener);
    }
}
