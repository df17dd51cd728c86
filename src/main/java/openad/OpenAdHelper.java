/*
 * Lets a screen pass its next step as a Runnable around the app-open manager's show call. That
 * step is tied only to the show result.
 */
package openad;

import android.app.Activity;

import ads.appopen.AppOpenAdManager;
import ads.appopen.api.ShowCallback;
import ads.core.AdErrorInfo;
import load.LoadedAd;

/**
 * Shows the app-open ad if one is ready, then continues exactly once, whether or not it showed.
 */
public final class OpenAdHelper {
    public static void showAndContinue(Activity activity, Runnable next) {
        AppOpenAdManager manager = AppOpenAdManager.getInstance();
        // The placement id is read from the manager's own config, so callers supply only the
        // activity.
        manager.showAd(activity, manager.getConfig().getPlacementId(), new ShowCallback() {
            @Override
            public void onResult(boolean shown) {
                // Only this callback runs next. The error and lifecycle callbacks below leave it
                // alone, so onError by itself does not continue.
                next.run();
            }

            @Override
            public void onReady(LoadedAd ad) {
            }

            @Override
            public void onError(AdErrorInfo error) {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdShowed() {
            }
        });
    }
}
