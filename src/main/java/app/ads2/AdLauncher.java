/*
 * Decides whether an interstitial ad is shown around a navigation or a tab or settings click, and
 * then starts the target Activity. Click counters stored through PreferenceUtils limit ads to
 * every third theme-tab click and every second theme-detail click. Static fields on MyApp carry
 * the shared state: coldLaunchCount, enterAdShown, firstDetailLaunch, detailAdShown and
 * lastInterstitialTime. When an ad is skipped, the listener gets onAdFailed(null) and then
 * onResult(false). Launches with an activity go through AdManager.showThenLaunch with an
 * IntentAction, whose onDismissed starts the intent with no further ad.
 */
package app.ads2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.common.PreferenceUtils;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;

import interstitial.InterstitialCallback;
import interstitial.InterstitialManager;

import adloader.InterstitialResultListener;
import adloader.InterstitialShower;

import adshow.AdManager;
import adshow.LoadingView;

/**
 * 广告启动器
 */
public class AdLauncher {

    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 直接启动 Activity（不显示广告）
     */
    public static void launch(Activity activity, Intent intent) {
        launchNow(activity, intent);
    }

    public static void launchWithAd(Activity activity, Intent intent) {
        launchAfterAd(activity, intent);
    }

    public static void showThemeTabAd(Activity activity, final InterstitialResultListener listener) {
        final String SP_KEY_CLICK_THEME_TAB_COUNT = "click_theme_tab_count";
        // The counter is increased and saved before the cold-launch check, so clicks made while
        // ads are suppressed still count toward the three-click cycle.
        long clickCount = PreferenceUtils.getLongPref(activity, SP_KEY_CLICK_THEME_TAB_COUNT, 0L) + 1;
        PreferenceUtils.putLongPref(activity, SP_KEY_CLICK_THEME_TAB_COUNT, clickCount);

        // During the first three cold launches no ad is tried, and the listener is told it failed
        // with a null error.
        if (MyApp.coldLaunchCount < 3) {
            if (listener != null){
                listener.onAdFailed(null);
                listener.onResult(false);
            }
            return;
        }

        // Example: stored counts 1 and 2 give no ad, 3 gives the loading-view ad, and 6 gives it
        // again.
        if (clickCount % 3 == 0) {
            showLoadingAd(activity, "Inter_ThemeClickTab", listener);
        } else {
            if (listener != null){
                listener.onAdFailed(null);
                listener.onResult(false);
            }
        }
    }


    /**
     * 广告后启动 Activity
     */
    public static void launchAfterAd(Activity activity, Intent intent) {
        // A null intent returns at once with nothing started.
        if (intent == null) {
            return;
        }
        if (activity != null) {
            // 启动新 Activity
            AdManager.showThenLaunch(activity, new IntentAction(activity, intent));
        } else {
            // Without an activity the intent starts from the application, as a new task
            MyApp.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * 直接启动 Activity
     */
    public static void launchNow(Activity activity, Intent intent) {
        // Unlike launchAfterAd there is no null check, so a null activity throws a
        // NullPointerException here.
        activity.startActivity(intent);
    }

    public static void showEnterAd(Activity activity, InterstitialCallback callback) {
        InterstitialManager.getInstance().show(activity, "Inter_Enter", callback);
    }

    public static void showAd(Activity activity, String placement, final InterstitialResultListener listener) {
        InterstitialShower.getInstance().show(activity, placement, listener);
    }
    public static void showLoadingAd(Activity activity, String placement, final InterstitialResultListener listener) {
        InterstitialShower.getInstance().showWithView(activity, placement, LoadingView.create(activity, R.layout.layout_ad_loading), listener);
    }

    public static void showThemeDetailAd(Activity activity, InterstitialResultListener listener) {
        showLoadingAd(activity, "Inter_ThemeDetailClick", listener);
    }

    public static void showSettingsAd(Activity activity, final InterstitialResultListener listener) {
        // This uses the same cold-launch threshold as the theme tab but has no click counter, so
        // every click after that tries the ad.
        if (MyApp.coldLaunchCount < 3) {
            if (listener != null){
                listener.onAdFailed(null);
                listener.onResult(false);
            }
            return;
        }
        showAd(activity, "Inter_Settings", listener);
    }


    /**
     * 启动主题详情
     */
    public static void launchThemeDetail(Activity activity, Intent intent) {
        final String SP_KEY_CLICK_THEME_DETAIL_COUNT = "click_heme_detail_count";

        // Reset on every call; only the ad branch below can set it to true.
        MyApp.detailAdShown = false;
        long clickCount = PreferenceUtils.getLongPref(activity, SP_KEY_CLICK_THEME_DETAIL_COUNT, 0L) + 1;
        // The ad is skipped only when the enter ad was shown and this is the first detail launch.
        boolean skipAd = MyApp.enterAdShown && MyApp.firstDetailLaunch;
        if (skipAd) {
            // The count is saved only when it is odd, so the next normal click lands on an even
            // count. Example: stored 0 saves 1, and the next click is 2. Stored 1 is not saved,
            // and the next click is again 2.
            if (clickCount % 2 != 0) {
                PreferenceUtils.putLongPref(activity, SP_KEY_CLICK_THEME_DETAIL_COUNT, clickCount);
            }
            // Cleared so the skip happens once until something sets the flag again.
            MyApp.firstDetailLaunch = false;
            AdLauncher.launchAfterAd(activity, intent);
        } else {
            PreferenceUtils.putLongPref(activity, SP_KEY_CLICK_THEME_DETAIL_COUNT, clickCount);
            // The ad is tried on even counts, and only once more than 30 s (30 * 1000 ms) have
            // passed since MyApp.lastInterstitialTime.
            if (clickCount % 2 == 0 && System.currentTimeMillis() - MyApp.lastInterstitialTime > 30 * 1000) {
                // The listener handles only onResult, and the Activity is launched whatever the
                // result.
                AdLauncher.showAd(activity, "Inter_ThemeDetail", new InterstitialResultListener() {
                            @Override
                            public void onResult(boolean result) {
                                if (result){
                                    // The timestamp moves only when the ad was really shown. A
                                    // failed ad leaves the 30 s window measured from the last
                                    // success.
                                    MyApp.lastInterstitialTime = System.currentTimeMillis();
                                }
                                MyApp.detailAdShown = result;
                                // This goes through launchAfterAd, so the intent is still routed
                                // through AdManager.showThenLaunch after the interstitial.
                                AdLauncher.launchWithAd(activity, intent);
                            }
                });
            } else {
                AdLauncher.launchAfterAd(activity, intent);
            }
        }
    }
}
