/*
 * Runs the consent and Mobile Ads SDK start-up for a singleton ad adapter, then preloads its ad
 * formats. initialize stores the application and a SessionImpl and, in the background, decides
 * whether this install is sampled in for ads and restores a stored timestamp. Unless the session
 * is in debug mode or a region check matches, it then requests SDK initialization. In those two
 * cases the request waits for checkConsent from a ConsentActivity, which runs the User Messaging
 * Platform consent flow first. Atomic flags stop SDK initialization and the consent-ready notice
 * from starting twice. startLoading later resets every ad unit and monitors interstitial loading
 * until it is ready, then requests rewarded ads where enabled and refreshes banner and native
 * placements.
 */
package ads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.AbstractAdAdapter;
import ads.core.AdErrorInfo;
import ads.core.AdInstance;
import ads.core.AdPlacement;
import core.AdRequestBuilder;
import ads.core.AdSession;
import core.ConsentActivity;
import ads.core.LoadResult;

import ads.appopen.AppOpenAdManager;
import ads.interstitial.InterstitialManager;
import ads.rewarded.RewardedAdAdapter;
import ads.rewarded.RewardedInterstitialLoader;
import ads2.BannerAdManager;
import primary.PrimaryAdManager;
import app.common.CountryDetector;
import app.common.PreferencesHelper;
import app.nativead.AdLoadConfig;
import app.nativeads.NativeAdManager;
import app.lifecycle2.BaseApplication;
import load.RequestConfig;
import ui.ActivityHelper;

import com.google.android.ump.ConsentForm;

import state.AdFilter;
import state.AdStateProvider;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import load.LoadCallback;
import load.InterstitialProvider;
import load.LoadedAd;

import base.AdManagerBase;

import app.ads.ViewCacheManager;

import privacy.PrivacyOptions;

import reward.RewardedProvider;
import reward.TimeoutSettings;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import threading.AdScheduler;

import tasks.Listener;
import tasks.TaskCallback;
import tasks.TimedTask;

import session.SessionEvent;
import session.SessionImpl;
import strings.StringDecoder;

import scheduler.TaskScheduler;

public class ConsentAdsManager extends AbstractAdAdapter {
    /**
     * Eagerly created singleton returned by getInstance; its flags and stored callback are
     * therefore shared by every caller in the process.
     */
    public static final ConsentAdsManager instance=new ConsentAdsManager();
    public final String tag=ConsentAdsManager.class.getSimpleName();
    /**
     * Set to true by applyRequest and not cleared in this class; requestAdsWithConsent branches on
     * it to choose the thread that runs initializeMobileAds, and isAdsEnabled requires it.
     */
    public AtomicBoolean initialized=new AtomicBoolean(false);
    /**
     * Whether the session event has been registered with the application.
     */
    public AtomicBoolean consentRequested=new AtomicBoolean(false);
    /**
     * Callback saved by requestConfig so that checkConsent can reuse it when the consent flow runs
     * later from an activity; null until requestConfig runs.
     */
    public Listener pendingCallback=null;

    public static ConsentAdsManager getInstance() {
        return instance;
    }

    /**
     * Initializes the mobile ads SDK on the proper thread and reports the result on the main thread.
     *
     * @param application  The application context.
     * @param activity     The activity that is notified once the ads are ready, if any.
     * @param initCallback The callback that receives the load result.
     */
    public void requestAdsWithConsent(BaseApplication application, Activity activity,
                                      @Nullable Listener initCallback) {
        // Delegate to the main thread.
        Listener delegateCallback = result -> AdScheduler.getInstance().runOnMainThread(() -> {
            if (initCallback != null) {
                initCallback.onResult(result);
            }
        });
        // Before applyRequest has run, initializeMobileAds runs on the main thread, posted there
        // if needed. Afterwards it is called directly from a background caller, or moved to a
        // background thread when called from the main thread.
        if (!isInitialized()) {
            if (AdScheduler.getInstance().isMainThread()) {
                initializeMobileAds(application, activity, delegateCallback);
            } else {
                AdScheduler.getInstance().runOnMainThread(() -> retryInit(application, activity, delegateCallback));
            }
        } else {
            if (AdScheduler.getInstance().isMainThread()) {
                // Already initialized
                AdScheduler.getInstance().runInBackground(() -> retryRequest(application, activity, delegateCallback));
            } else {
                initializeMobileAds(application, activity, delegateCallback);
            }
        }
    }

    /**
     * Runs initializeMobileAds from the background task posted by requestAdsWithConsent and adds
     * no checks of its own.
     */
    public final void retryRequest(BaseApplication application, Activity activity,
                              @Nullable Listener initCallback) {
        // Already initialized
        initializeMobileAds(application, activity, initCallback);
    }

    /**
     * Main-thread counterpart of retryRequest, posted when a request arrives on a background
     * thread before applyRequest has run.
     */
    public final void retryInit(BaseApplication application, Activity activity,
                           @Nullable Listener initCallback) {
        initializeMobileAds(application, activity, initCallback);
    }

    /**
     * @param application The application context.
     * @param session     The current ad session.
     * @return The `AbstractAdAdapter` instance.
     */
    @Override
    public ConsentAdsManager initialize(@NonNull BaseApplication application, @NonNull AdSession session) {
        // Same as withSession with no callback, so the start-up result is dropped.
        return withSession(application, session, null);
    }

    /**
     * @param application The application context.
     * @param session     The current ad session.
     * @param initCallback The callback that receives the load result.
     * @return The `AbstractAdAdapter` instance.
     */
    public ConsentAdsManager withSession(@NonNull BaseApplication application, @NonNull AdSession session,
                                         @Nullable Listener initCallback) {
        applyRequest(application, session, initCallback);
        return this;
    }

    /**
     * Marks the manager initialized before the session type is checked, so isInitialized turns
     * true even when the session is rejected. Only a SessionImpl is accepted; any other AdSession
     * throws IllegalArgumentException. When prepareRequest returns true, the SDK request continues
     * in the background and its result passes through notifyResult. When it returns false,
     * prepareRequest has already answered the callback.
     */
    public final ConsentAdsManager applyRequest(@NonNull BaseApplication application,
                                           @NonNull AdSession session,
                                           @Nullable Listener initCallback) {
        initialized.set(true);

        if (session instanceof SessionImpl) {
            if (prepareRequest(application, (SessionImpl) session, initCallback)) scheduleInit(application,
                    result -> notifyResult(initCallback, application, result));
        } else {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return this;
    }

    /**
     * @param initCallback The callback for the initialization process.
     * @param application  The initialized application.
     * @param loadResult   The load result.
     */
    public final void notifyResult(Listener initCallback,
                              BaseApplication application,
                              LoadResult loadResult) {
        // The app-open manager is started with the privacy options ad unit only when the adapter
        // is ready; in both cases the callback receives the same result unchanged.
        if (!isReady()) {
            if (initCallback != null) {
                initCallback.onResult(loadResult);
            }
            return;
        }
        AppOpenAdManager.getInstance().init(application, getPrivacyOptions().getAdUnit());
        if (initCallback != null) {
            initCallback.onResult(loadResult);
        }
    }

    /**
     * Sets initializedFlag by comparing the sampling rate with a random draw that is persisted in
     * preferences. The rate is read from preferences under floatKey, falling back to the session's
     * rate. Example: a rate of 0.3 with a draw of 0.25 enables ads, but a draw of 0.30 does not,
     * because the comparison is strict.
     */
    public final void decideRandomSampling(BaseApplication application) {
        // Both preference keys embed the app version name, and randomKey extends floatKey, so the
        // stored rate and the stored draw belong to the same version.
        String floatKey = getSession().getSamplingKey() + StringDecoder.decode(new byte[]{}, new byte[]{}) + getAppVersion(application);
        String randomKey = floatKey + StringDecoder.decode(new byte[]{}, new byte[]{});

        // A session rate of 1.0 or more skips the draw and enables ads; below that, the stored
        // rate is compared rather than the session's own.
        if (getSession().getSamplingRate() < 1.0) {
            float currentValue = PreferencesHelper.getFloat(application, floatKey,
                    getSession().getSamplingRate());
            float savedRandom = PreferencesHelper.getFloat(application, randomKey, -1f);
            // The default of -1, used when nothing is stored, or any value outside 0 to 1 triggers
            // a new draw; once saved, the same draw is reused on later launches.
            if (savedRandom < 0 || savedRandom > 1.0) {
                // Pick and store a random value in [0, 1).
                Random random = new Random();
                // nextInt(100) gives 0 to 99, so the draw is one of 0.00, 0.01, and so on up to
                // 0.99.
                float randomValue = random.nextInt(100) * 1f / 100f;
                savedRandom = randomValue;
                PreferencesHelper.putFloat(application, randomKey, randomValue);
            }
            // Ads are enabled when the sampling rate exceeds the stored random value.
            initializedFlag.set(currentValue > savedRandom);
        } else {
            initializedFlag.set(true);
        }

        // Refresh the sampling rate once the application is ready.
        application.addInitCallback(new ProbabilityCallback(this, application, floatKey, randomKey));
    }

    /**
     * Stores the callback and requests the ads when this session allows it.
     *
     * @param application The application context.
     */
    public void requestConfig(BaseApplication application, @Nullable Listener initCallback) {
        pendingCallback=initCallback;
        // Automatic requests are skipped in debug mode, and when the region check is on and
        // CountryDetector places the device in region. In those cases this class reaches
        // requestAdsWithConsent through checkConsent, which reuses pendingCallback.
        if (getSession() != null && !isDebugMode() && (!getSession().isRegionCheckEnabled() || !CountryDetector.isInRegion(
                application))) {
            requestAdsWithConsent(application, null, initCallback);
        }
    }

    /**
     * Marks requests as child-directed and limits the maximum ad content rating.
     * @see RequestConfiguration
     */
    public void applyRequestConfiguration() {
        // The configuration applies to later Mobile Ads requests; initializeMobileAds calls this
        // only when isExpired() is true, and before MobileAds.initialize.
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder().setTagForChildDirectedTreatment(
                                RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(StringDecoder.decode(new byte[]{}, new byte[]{})).build());
    }

    /**
     * Starts the Mobile Ads SDK at most once while loadingFlag stays set. Later calls skip
     * initialization and send the listener nothing. Every result this method reports is delivered
     * on the main thread. Its LoadResult values have a first flag that is true only in
     * onInitComplete, and a second flag that says whether this is the main process.
     */
    public final void initializeMobileAds(BaseApplication application, Activity activity,
                                     @Nullable Listener listener) {
        // When the adapter is not ready, the listener gets a result with both flags derived as
        // above, and neither the SDK nor the consent activity is touched.
        if (!isReady()) {
            if (listener != null) {
                if (AdScheduler.getInstance().isMainThread()) {
                    listener.onResult(
                            new LoadResult(false, application.isMainProcess(), null));
                } else {
                    AdScheduler.getInstance().runOnMainThread(() -> listener.onResult(
                            new LoadResult(false, application.isMainProcess(), null)));
                }
            }
            return;
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        // getAndSet checks and claims the flag in one atomic step, so two threads calling together
        // cannot both initialize the SDK.
        if (!loadingFlag.getAndSet(true)) {
            // Load SDK on main process.
            if (application.isMainProcess()) {
                if (isExpired()) {
                    applyRequestConfiguration();
                }
                try {
                    MobileAds.initialize(application.getApplicationContext(), initializationStatus -> onInitComplete(listener, initializationStatus));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (listener != null) {
                        if (AdScheduler.getInstance().isMainThread()) {
                            listener.onResult(new LoadResult(false, true, null));
                        } else {
                            AdScheduler.getInstance().runOnMainThread(() -> listener.onResult(new LoadResult(false, true, null)));
                        }
                    }
                }
            } else {
                // The SDK should be loaded on the main process.
                if (listener != null) {
                    if (AdScheduler.getInstance().isMainThread()) {
                        listener.onResult(new LoadResult(false, false, null));
                    } else {
                        AdScheduler.getInstance().runOnMainThread(() -> listener.onResult(new LoadResult(false, false, null)));
                    }
                }
            }
        }

        // Notify the consent activity only once.
        if (activity != null && activity instanceof ConsentActivity && !showingFlag.getAndSet(true)) {
            AdScheduler.getInstance().runOnMainThread(() -> ((ConsentActivity) activity).onConsentReady());
        }
    }

    /**
     * Completion handler of MobileAds.initialize; this is the only result that carries an
     * InitializationStatus.
     */
    public final void onInitComplete(@Nullable Listener listener, InitializationStatus initializationStatus) {
        if (listener != null) {
            if (AdScheduler.getInstance().isMainThread()) {
                listener.onResult(new LoadResult(true, true, initializationStatus));
            } else {
                AdScheduler.getInstance().runOnMainThread(() -> listener.onResult(new LoadResult(true, true, initializationStatus)));
            }
        }
    }

    /**
     * Decides in the background whether ads are enabled for this install.
     */
    public void initializeAds(BaseApplication application) {
        // decideRandomSampling reads and writes preferences on a background thread, so
        // initializedFlag may still hold its previous value right after this returns.
        AdScheduler.getInstance().runInBackground(() -> decideRandomSampling(application));
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Stores the application and session for the rest of the class, and returns true only when the
     * caller should go on to schedule the SDK request. It returns false after answering the
     * callback: with null when the adapter is not ready, or with a LoadResult whose first flag is
     * true when loadingFlag shows the SDK was already started.
     */
    public final boolean prepareRequest(BaseApplication application,
                                   @NonNull SessionImpl session,
                                   @Nullable Listener initCallback) {
        // activityContext holds the application, not an activity; requestConsentInfo, startLoading
        // and the ad loads all use it, so they need prepareRequest to have run first.
        activityContext = application;
        this.adState = session;
        if (!consentRequested.getAndSet(true)) {
            application.addStateListener(new SessionEvent());
        }
        if (!isReady()) {
            if (initCallback != null) initCallback.onResult(null);
            return false;
        }

        if (!consentRequested.getAndSet(true)) {
            application.addStateListener(new SessionEvent());
        }
        // Sampling and the timestamp restore are both queued in the background here and are not
        // awaited before the SDK request.
        initializeAds(application);
        scheduleSync(application);
        if (loadingFlag.get()) {
            // The SDK is already being initialized.
            AppOpenAdManager.getInstance().init(application, getPrivacyOptions().getAdUnit());
            if (initCallback != null) {
                initCallback.onResult(
                        new LoadResult(true, application.isMainProcess(), null));
            }
            return false;
        }
        return true;
    }

    public void scheduleSync(BaseApplication application) {
        if (!isReady()) {
            return;
        }
        // Load the stored timestamp in the background.
        AdScheduler.getInstance().runInBackground(() -> updateTimestamp(application));
    }

    /**
     * Loads the stored timestamp and refreshes it once the application is ready.
     */
    public final void updateTimestamp(BaseApplication application) {
        // When no timestamp was saved, the session's current value is kept; TimestampCallback
        // later replaces it with the remote value.
        long timestamp = PreferencesHelper.getLong(application, getSession().getTimestampKey(), getSession().getTimestamp());
        getSession().setTimestamp(timestamp);
        application.addInitCallback(new TimestampCallback(this, application));
    }

    public void scheduleInit(BaseApplication application, @Nullable Listener initCallback) {
        AdScheduler.getInstance().runInBackground(() -> requestConfigThenLoad(application, initCallback));
    }

    /**
     * Wraps the callback so that it runs on the main thread, posting only when requestConfig
     * reports from another thread; this wrapper is what requestConfig stores as pendingCallback.
     */
    public final void requestConfigThenLoad(BaseApplication application, @Nullable Listener initCallback) {
        requestConfig(application, result -> {
            if (AdScheduler.getInstance().isMainThread()) {
                if (initCallback != null) {
                    initCallback.onResult(result);
                }
            } else {
                AdScheduler.getInstance().postToMainThread(() -> {
                    if (initCallback != null) {
                        initCallback.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Runs the consent update only for a ConsentActivity; for any other activity, or null, it only
     * checks the consent state already stored. Ads are requested after the form closes or the
     * update fails, and also at once when canRequestAds() allows it. requestAdsWithConsent may
     * therefore run twice for one call, and loadingFlag in initializeMobileAds keeps the SDK start
     * single.
     */
    public final void requestConsentInfo(BaseApplication application, Activity activity,
                                    @Nullable Listener initCallback) {
        // Reads consent state through activityContext, which prepareRequest sets.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(
                activityContext.getApplicationContext());
        if (activity != null && activity instanceof ConsentActivity) {
            ConsentRequestParameters params;
            // Debug mode registers the session's test device with both the ads SDK and the consent
            // SDK and forces the EEA geography, so the consent form can be shown on a test device.
            if (isDebugMode()) {
                List<String> testDeviceIds = Collections.singletonList(getSession().getTestDeviceId());
                RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
                ConsentDebugSettings debugSettings = null;
                try {
                    debugSettings = new ConsentDebugSettings.Builder(
                            activityContext.getApplicationContext()).setDebugGeography(
                                    ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                            .addTestDeviceHashedId(getSession().getTestDeviceId())
                            .build();
                    // The under-age tag follows isExpired(), the same check that makes
                    // initializeMobileAds apply the child-directed configuration.
                    params = new ConsentRequestParameters.Builder().setConsentDebugSettings(
                                    debugSettings)
                            .setTagForUnderAgeOfConsent(isExpired())
                            .build();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    params = null;
                }
            } else {
                // Set tag for under age of consent. true here means users are under age of consent
                params =
                        new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(isExpired()).build();
            }

            try {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                // Success loads the form if it is required and requests ads once it closes;
                // failure requests ads anyway, so a consent error does not by itself stop ad
                // initialization.
                consentInformation.requestConsentInfoUpdate(activity, params, () -> showConsentForm(activity, initCallback), error -> onConsentError(activity, initCallback, error));
            } catch (Exception ex) {
                // If the update call throws, ads are requested directly and the canRequestAds
                // check below is skipped.
                requestAdsWithConsent(activityContext, activity, initCallback);
                ex.printStackTrace();
                return;
            }
        }
        // The update above completes asynchronously, so this check sees consent stored earlier,
        // not the result of this update.
        if (consentInformation.canRequestAds()) {
            requestAdsWithConsent(activityContext, activity, initCallback);
        }
    }

    public final void showConsentForm(Activity activity, Listener initCallback) {
        // Requesting consent info update success, show the consent form.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity, formError -> onConsentFormDismissed(activity, initCallback, formError));
    }

    /**
     * The form error is ignored; ads are requested whether the form showed, was not required, or
     * failed.
     */
    public final void onConsentFormDismissed(Activity activity, Listener initCallback, @Nullable FormError formError) {
        requestAdsWithConsent(activityContext, activity, initCallback);
    }

    public final void onConsentError(Activity activity, Listener initCallback, FormError error) {
        requestAdsWithConsent(activityContext, activity, initCallback);
    }

    public PrivacyOptions getPrivacyOptions() {
        return getSession().getPrivacyOptions();
    }

    public AdFilter getConfigValues() {
        return getSession().getConfigValues();
    }

    public Listener getPendingCallback() {
        return pendingCallback;
    }

    public AdLoadConfig getPlacements() {
        return getSession().getPlacements();
    }

    public TimeoutSettings getInterstitials() {
        return getSession().getInterstitials();
    }

    /**
     * True once initializeMobileAds has claimed the SDK start, even before initialization
     * completes.
     */
    public boolean isInitStarted() {
        return loadingFlag.get();
    }

    public boolean isDebugMode() {
        return getSession().isDebugMode();
    }

    /**
     * The timed task is started and run at once when the adapter is not ready or has no
     * application yet. Otherwise every ad unit is reset, and the task's start, stop, progress and
     * run follow the monitor that startMonitoring schedules.
     */
    @Override
    public ConsentAdsManager startLoading(TimedTask timedTask) {
        if (!isReady()) {
            if (timedTask != null) {
                timedTask.start();
                timedTask.run();
            }
            return this;
        }
        if (activityContext == null) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // The ads cannot start without the application, but the scheduled task still runs
            if (timedTask != null) {
                timedTask.start();
                timedTask.run();
            }
            return this;
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        cleanupAds();
        startMonitoring(timedTask);
        return this;
    }

    /**
     * Loading takes one of two paths. With a primary ad unit id, it loads the primary default ad
     * plus the main interstitial unit if one is set; without one, it preloads all interstitials.
     * isDone mirrors that choice. Example: with a primary id and no main unit, loading is done as
     * soon as the primary ad is loaded.
     */
    public void startMonitoring(TimedTask timedTask) {
        if (PrimaryAdManager.getInstance().hasAdUnitId()) {
            PrimaryAdManager.getInstance().loadDefaultAd(activityContext, null);
            if (getAdRequest().getMainUnit() != null) {
                InterstitialManager.getInstance().requestAd(activityContext, getAdRequest().getMainUnit());
            }
        } else {
            InterstitialManager.getInstance().preloadAds(activityContext);
        }
        // Schedule a monitor task.
        TaskScheduler.schedule(getRetryCount(), new TaskCallback() {
            @Override
            public boolean isDone() {
                return PrimaryAdManager.getInstance().hasAdUnitId() ? PrimaryAdManager.getInstance().isLoaded() && (getAdRequest().getMainUnit() == null || InterstitialManager.getInstance().anyAdReady()) : InterstitialManager.getInstance().allAdsReady();
            }

            @Override
            public void onStart() {
                if (timedTask != null) {
                    timedTask.start();
                }
            }

            @Override
            public void onStop() {
                if (timedTask != null) {
                    timedTask.stop();
                }
            }

            @Override
            public void onComplete() {
                // The remaining formats are requested through initializeSdks before the timed task
                // runs.
                runPostInit(ConsentAdsManager.this);
                if (timedTask != null) {
                    timedTask.run();
                }
            }

            @Override
            public void onProgress(float progress) {
                if (timedTask != null) {
                    timedTask.setProgress(progress);
                }
            }

            @Override
            public long getDelay() {
                if (timedTask != null) {
                    return timedTask.getDelay();
                }
                // Without a timed task, the TaskCallback default delay applies.
                return super.getDelay();
            }
        });
    }

    /**
     * Resets every ad unit this adapter knows about before a new load. The single units are
     * null-checked, but each placement in the two placement lists must carry an ad unit.
     */
    public void cleanupAds() {
        if (PrimaryAdManager.getInstance().hasAdUnitId()) {
            PrimaryAdManager.getInstance().getConfig().getAdUnit().reset();
        }
        if (getAdRequest().getMainUnit() != null) {
            getAdRequest().getMainUnit().reset();
        }
        if (getAdRequest().getExtraUnit() != null) {
            getAdRequest().getExtraUnit().reset();
        }
        if (getPrivacyOptions().getAdUnit() != null) getPrivacyOptions().getAdUnit().reset();
        if (getNetworkSettings().getAdUnit() != null) getNetworkSettings().getAdUnit().reset();
        if (getInterstitials().getAdUnit() != null) getInterstitials().getAdUnit().reset();
        for (AdPlacement placement : getConfigValues().getPlacements()) {
            placement.getAdUnit().reset();
        }
        for (AdPlacement placement : getPlacements().getPlacements()) {
            placement.getAdUnit().reset();
        }
    }

    /**
     * Runs the consent flow with the callback stored by requestConfig; this is how the debug and
     * in-region cases that requestConfig skips reach requestAdsWithConsent.
     */
    public void checkConsent(Activity activity) {
        // Check the consent form.
        requestConsentInfo(getActivityContext(), activity, getPendingCallback());
    }

    /**
     * Calls `initializeSdks` on the given `ConsentAdsManager`.
     * @param consentAdManager The `ConsentAdsManager` instance.
     */
    public static void runPostInit(ConsentAdsManager consentAdManager) {
        consentAdManager.initializeSdks();
    }

    /**
     * Returns the flag that tells whether ads are enabled for this install.
     * @param consentAd `ConsentAdsManager` instance
     * @return The flag of the given instance.
     */
    public static AtomicBoolean getInitializedFlag(ConsentAdsManager consentAd) {
        // Lets ProbabilityCallback overwrite the sampling decision made by decideRandomSampling.
        return consentAd.initializedFlag;
    }

    /**
     * Loads the interstitial and rewarded ads and refreshes the other ad managers once they are loaded.
     */
    public final void initializeSdks() {
        // Both outcomes of the interstitial load refresh banner and native placements and clear
        // the view cache, so those formats reload whether the interstitial load succeeds or fails.
        LoadCallback listener = new LoadCallback() {
            @Override
            public void onError(AdErrorInfo adError) {
                BannerAdManager.getInstance().loadPlacements(() -> {});
                NativeAdManager.getInstance().loadPlacements(() -> {});
                ViewCacheManager.getInstance().clear();
            }

            @Override
            public void onLoaded(AdInstance ad) {
                // The loaded instance must be a LoadedAd; any other AdInstance type throws
                // ClassCastException here.
                onAdLoaded((LoadedAd) ad);
            }

            public void onAdLoaded(LoadedAd ad) {
                BannerAdManager.getInstance().loadPlacements(() -> {});
                NativeAdManager.getInstance().loadPlacements(() -> {});
                ViewCacheManager.getInstance().clear();
            }
        };
        InterstitialManager.getInstance().loadAdsWithCallback(activityContext, listener);
        // Rewarded and rewarded interstitial ads are requested only when their settings are
        // enabled, and without waiting for the interstitial result.
        if (getNetworkSettings().isEnabled()) {
            RewardedAdAdapter.getInstance().requestAd(activityContext, getNetworkSettings().getAdUnit());
        }
        if (getInterstitials().isEnabled()) {
            RewardedInterstitialLoader.getInstance().requestAd(activityContext, getInterstitials().getAdUnit());
        }
    }

    @Override
    public InterstitialProvider getInterstitialProvider() {
        return InterstitialManager.getInstance();
    }

    @Override
    public RewardedProvider getRewardedProvider() {
        return RewardedAdAdapter.getInstance();
    }

    @Override
    public AdStateProvider getBannerProvider() {
        return BannerAdManager.getInstance();
    }

    @Override
    public AdManagerBase getPrimaryManager() {
        return PrimaryAdManager.getInstance();
    }


    @Override
    public int getAdapterType() {
        return 1;
    }

    @Override
    public AdRequestBuilder newBuilder() {
        // Returns a SessionImpl.SessionBuilder; applyRequest accepts only SessionImpl sessions.
        return new SessionImpl.SessionBuilder();
    }

    public RequestConfig getRequestConfig() {
        return getSession().getRequestConfig();
    }

    public String getAppVersion(BaseApplication application) {
        return getVersionName(application);
    }

    /** Whether ads may load and show: initialized, and this install sampled in. */
    public boolean isAdsEnabled() {
        return isInitialized() && isEnabled();
    }

    /**
     * Same value as isAdsEnabled, as is isConsentEnabled.
     */
    public boolean isSdkReady() {
        return isAdsEnabled();
    }

    public boolean isConsentEnabled() {
        return isAdsEnabled();
    }

    /** Test ad units are used in test mode (off). */
    public boolean isTestMode() {
        return getSettings().isEnabled();
    }

    public boolean shouldOverrideAdUnitId() {
        return isTestMode();
    }

    public int getMode() {
        return getAdapterType();
    }

    /** The consent form over the app; UMP's form never stays up here. */
    public ConsentForm getConsentForm() {
        // Always returns null, so callers get no form object from this adapter.
        return null;
    }

    public Activity getActivity() {
        return ActivityHelper.getCurrentActivity();
    }
}
