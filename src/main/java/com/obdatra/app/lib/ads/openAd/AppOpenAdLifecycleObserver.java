/*
 * Passes each app lifecycle event (create, start, resume, pause, stop, destroy) to the shared
 * manager's listener when one is set. On start it shows an ad that is already loaded, but only if
 * start ads are enabled. On stop it clears the pending state and, by ad type, reloads either the
 * open ad or the interstitial. On destroy it releases the manager after telling the listener.
 * Every handler dereferences the manager, so it must be assigned before the first event.
 */
package com.obdatra.app.lib.ads.openAd;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import d.q.a.a.b.m.AdType;
import d.q.a.a.b.m.AppOpenAdManager;

public class AppOpenAdLifecycleObserver implements LifecycleObserver {
    /**
     * Read without a null check by every handler, so it must be set before any lifecycle event
     * arrives.
     */
    public AppOpenAdManager manager;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreateApp() {
        AppOpenAdManager.getTag();
        if (manager.getListener() != null) {
            manager.getListener().onCreate();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyApp() {
        AppOpenAdManager.getTag();
        if (manager.getListener() != null) {
            manager.getListener().onDestroy();
        }
        // Runs after the listener's onDestroy, so the listener is told before the manager is
        // released.
        manager.release();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPauseApp() {
        AppOpenAdManager.getTag();
        if (manager.getListener() != null) {
            manager.getListener().onPause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeApp() {
        AppOpenAdManager.getTag();
        if (manager.getListener() != null) {
            manager.getListener().onResume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStartApp() {
        AppOpenAdManager.getTag();
        if (manager.getListener() != null) {
            manager.getListener().onStart();
        }
        // Show the ad (if available) when the app moves to foreground.
        if (manager.isStartAdEnabled()) {
            boolean isAdLoaded = manager.isAdLoaded();
            AppOpenAdManager.getTag();
            if (isAdLoaded) {
                // Only reached when start ads are enabled and an ad is loaded; the ad type the
                // manager holds decides what is shown.
                manager.show(manager.getActivityRef().get(), manager.getAdType(), null);
            }
        } else {
            AppOpenAdManager.getTag();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStopApp() {
        AppOpenAdManager.getTag();
        if (manager.getListener() != null) {
            manager.getListener().onStop();
        }

        // Set to 0 on every stop, before the reload decision, so it stays cleared even if the
        // reload below throws.
        manager.setPendingState(0);
        try {
            // OPEN_AD reloads through loadOpenAd; any other type takes the interstitial path,
            // which first cancels the timeout runnable.
            if (manager.getAdType() == AdType.OPEN_AD) {
                // Reload when a different ad is loaded or the ids are in state 2; the state is reset to -1 first.
                if ((manager.getCurrentShowId() != manager.getLastShowId() && manager.isAdLoaded())
                        || (manager.getOpenAdIds() != null && manager.getOpenAdIds().getStatus() == 2)) {
                    AppOpenAdManager.getTag();
                    if (manager.getOpenAdIds() != null) {
                        manager.getOpenAdIds().setStatus(-1);
                    }
                    // If the activity reference yields null, this call throws, and the catch block
                    // below absorbs it.
                    manager.loadOpenAd(manager.getActivityRef().get().getApplicationContext(), manager.getOpenAdIds(), manager.getCurrentShowId(), true, null);
                }
            } else {
                if (manager.getTimeoutRunnable() != null) {
                    // Stops the scheduled timeout from running on the manager's handler once the
                    // app has stopped.
                    manager.getHandler().removeCallbacks(manager.getTimeoutRunnable());
                }
                // Uses the same reload test as the open ad branch, applied to the interstitial
                // ids.
                if ((manager.getCurrentShowId() != manager.getLastShowId() && manager.isAdLoaded())
                        || (manager.getInterstitialAdIds() != null && manager.getInterstitialAdIds().getStatus() == 2)) {
                    AppOpenAdManager.getTag();
                    if (manager.getInterstitialAdIds() != null) {
                        manager.getInterstitialAdIds().setStatus(-1);
                    }
                    manager.loadInterstitialAd(manager.getActivityRef().get().getApplicationContext(), manager.getInterstitialAdIds(), manager.getCurrentShowId(), true);
                }
            }
        } catch (Exception e) {
            // Any failure in the reload is printed and swallowed, so the stop callback always
            // returns normally.
            e.printStackTrace();
            AppOpenAdManager.getTag();
            String openAdIdsMessage = "onStopApp: mAppOpenAdIds =  " + manager.getOpenAdIds();
            AppOpenAdManager.getTag();
            String interstitialAdIdsMessage = "onStopApp: mAppIntersAdIds =  " + manager.getInterstitialAdIds();
            AppOpenAdManager.getTag();
            String errorMessage = "onStopApp: " + e.getMessage();
        }
    }
}
