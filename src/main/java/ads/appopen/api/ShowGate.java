package ads.appopen.api;

import android.app.Activity;
import android.content.Context;

import ads.AdsInitializer;
import ads.core.LoadRequest;

/**
 * Holds the app-open ad back when the app returns from a screen it opened itself (settings,
 * permission prompts) or while another ad is showing: the first refusal after such a screen turns
 * externalScreenOpened into adShowing, which the home screen clears after it resumes.
 */
public class ShowGate {
    public boolean canShow(Activity activity) {
        if (AdsInitializer.externalScreenOpened) {
            AdsInitializer.externalScreenOpened = false;
            AdsInitializer.adShowing = true;
        }
        return !AdsInitializer.adShowing;
    }

    public boolean canLoad(Activity activity) {
        return true;
    }

    public void onLoadStarted(Context context, LoadRequest request, Activity activity, boolean foreground, int status) {
    }
}
