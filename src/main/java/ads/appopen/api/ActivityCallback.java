package ads.appopen.api;

import android.app.Activity;

/**
 * Shows and hides the splash and loading dialogs around an app-open ad.
 */
public interface ActivityCallback {
    void onShowSplash(Activity activity);

    void onHideSplash(Activity activity);

    void onShowLoading(Activity activity);

    void onHideLoading(Activity activity);
}
