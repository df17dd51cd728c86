/*
 * Lists what the ad layer offers the app and fills in defaults: alias methods forward to their
 * main getters, the per-format providers, adapter info and builder default to null, and getStatus
 * reads the application's remote-config state.
 */
package ads.core;

import android.content.Context;

import ads.config.AdConfig;
import ads.data.PrivacySettings;
import ads.reporting.EventSettings;
import ads.settings.UserSettings;
import app.ads.AdSettings;
import app.lifecycle2.BaseApplication;
import base.AdManagerBase;
import core.AdRequestBuilder;
import load.InterstitialProvider;
import reward.RewardedProvider;
import state.AdStateProvider;
import tasks.TimedTask;

/**
 * The ad layer as the app reaches it: the session, the application, the per-format providers and
 * the scheduled start (named getProvider, startLoading or schedule).
 */
public interface AdProvider extends AdsManager {
    AdSettings getAdSettings();

    UserSettings getUserSettings();

    AdProvider withSession(BaseApplication application, AdSession session);

    AdConfig getAdConfig();

    BaseApplication getActivityContext();

    boolean isReady();

    PrivacySettings getPrivacySettings();

    Context getApplicationContext();

    AdSession getSession();

    EventSettings getEventSettings();

    boolean isEnabled();

    /**
     * Same as withSession, and AdHelper.withSession calls this on the unwrapped provider.
     */
    default AdProvider initialize(BaseApplication application, AdSession session) {
        return withSession(application, session);
    }

    default int getPlatformType() {
        return 1;
    }

    default AdAdapterInfo getAdAdapterInfo() {
        return null;
    }

    /**
     * getProvider and startLoading default to each other, so an implementation must override at
     * least one of them, or a call recurses until the stack overflows.
     */
    default AdProvider getProvider(TimedTask task) {
        return startLoading(task);
    }

    default AdProvider startLoading(TimedTask task) {
        return getProvider(task);
    }

    /**
     * Goes through getProvider, so it follows whichever of the pair is overridden.
     */
    default AdProvider schedule(TimedTask task) {
        return getProvider(task);
    }

    default AdSettings getSettings() {
        return getAdSettings();
    }

    default BaseApplication getApplication() {
        return getActivityContext();
    }

    default Context getContext() {
        return getApplicationContext();
    }

    /** The remote-config state of the application: 2 when its fetch failed. */
    default int getStatus() {
        // Gives 0 while there is no application yet.
        return getActivityContext() == null ? 0 : getActivityContext().getInitState();
    }

    /**
     * Callers get null from these provider getters unless an implementation overrides them.
     */
    default InterstitialProvider getInterstitialProvider() {
        return null;
    }

    default RewardedProvider getRewardedProvider() {
        return null;
    }

    default AdStateProvider getBannerProvider() {
        return null;
    }

    default AdManagerBase getPrimaryManager() {
        return null;
    }

    default int getAdapterType() {
        return 0;
    }

    default AdRequestBuilder newBuilder() {
        return null;
    }
}
