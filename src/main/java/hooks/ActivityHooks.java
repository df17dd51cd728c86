package hooks;

import android.app.Activity;

import ads.core.AdManager;

/**
 * The hook BaseActivity runs, on the background executor, for each screen it creates: the ad
 * layer checks consent for it and, once consent and ad start-up are done, tells a screen that
 * waits for them (ads.AdsReadyListener, e.g. the splash) on the main thread.
 */
public final class ActivityHooks {

    public static void onCreated(Activity activity) {
        AdManager.getInstance().checkConsent(activity);
    }
}
