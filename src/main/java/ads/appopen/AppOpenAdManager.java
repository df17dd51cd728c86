/*
 * Manages one cached app-open ad. It preloads the ad through the Google Mobile Ads AppOpenAd API,
 * tracks the foreground activity, and shows the ad when the app returns to the foreground,
 * optionally behind splash and loading dialogs. Activity lifecycle callbacks keep weak references
 * to the created and current activities. A StateListener drives the show flow: onStart schedules
 * showAdTask, and onResume schedules checkTask, which calls showAdIfReady and ends in tryShowAd.
 * Loads go through doLoad, which registers a per-AdInfo load callback before calling
 * AppOpenAd.load. The lifecycle hooks and default dialog callbacks are installed only by init or
 * registerCallbacks, so the foreground flow does nothing until one of them runs.
 */
package ads.appopen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.ConsentAdsManager;
import ads.core.AdErrorInfo;
import ads.core.AdInfo;
import ads.core.AdLoadListener;
import ads.core.AdLoader;
import ads.core.AdManager;
import ads.core.LoadRequest;
import load.LoadCallback;
import load.LoadedAd;
import ads.appopen.api.AppOpenConfig;
import ads.appopen.api.ActivityCallback;
import ads.appopen.api.ShowCallback;
import ads.appopen.api.ShowRequest;
import threading.AdScheduler;
import strings.StringDecoder;
import ads3.AdLoaderBase;
import ads3.TimedAdLoader;
import app.lifecycle2.BaseApplication;
import app.lifecycle2.StateListener;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Some members are used here without being declared in this class: the ad cache (getAd, removeAd,
 * canShowAd), the lock object and the per-AdInfo load-callback registry. They are inherited
 * through TimedAdLoader and are specialised to the app-open holder, request and callback types.
 */
public class AppOpenAdManager
    extends TimedAdLoader<
        AppOpenAdHolder,
        LoadedAd,
        LoadRequest,
        LoadCallback,
        ShowCallback,
        ShowRequest,
        AppOpenConfig>
    implements AdLoader {
  /**
   * Process-wide singleton returned by getInstance. Every lifecycle hook and scheduled task refers
   * back to this one object, so its fields act as shared global state for the whole app.
   */
  @SuppressLint("StaticFieldLeak")
  public static final AppOpenAdManager instance = new AppOpenAdManager();
  /**
   * Only the state listener's onStart sets this true. onResume clears it, and so does the destroy
   * hook once no created activity remains. showAdTask acts only while it is true, and checkTask
   * treats a true value as a reason to drop the pending show.
   */
  public final AtomicBoolean showing = new AtomicBoolean(false);
  /**
   * Reloads the configured ad once its cached copy has outlived its expiry; showAdTask schedules
   * it and onResume cancels it. It returns early while the primary status is 0, the value doLoad
   * sets when a load begins, so a load already in flight is not restarted.
   */
  public final Runnable loadAdTask =
      new Runnable() {
        @Override
        public void run() {
          AdInfo info = AppOpenAdManager.this.getConfig().getAdInfo();
          if (info.getPrimaryStatus() == 0) {
            return;
          }
          cancelScheduledLoad(AppOpenAdManager.this.getConfig().getAdInfo());
          unregisterPendingListener(AppOpenAdManager.this.getConfig().getAdInfo());
          // Before this call, any scheduled load and waiting listener for the AdInfo are dropped,
          // and the load is started with no listener of its own.
          AppOpenAdManager.this.loadAdWithListener(
              ConsentAdsManager.getInstance().getApplication(),
              AppOpenAdManager.this.getConfig().getAdInfo(),
              null);
        }
      };
  /**
   * True from the wrapped onAdShowed until the wrapped onResult, or the delayed dialog dismissal,
   * clears it. tryShowAd refuses to show while it is set, and onResume reads it through
   * isAdPending.
   */
  public boolean adShowing = false;
  /**
   * Activity last started or resumed, held weakly so the singleton does not keep it alive. It is
   * cleared when that same activity is destroyed.
   */
  public WeakReference<Activity> currentActivity = null;
  /**
   * Activity most recently created; only the destroy hook reads it again, to drop the reference.
   */
  public WeakReference<Activity> createdActivity = null;
  /**
   * Attempt counter for the status-2 retry in showAdTask. It starts at 1 and is reset to 1 by init
   * and when no created activities remain.
   */
  public int fetchCount = 1;
  /**
   * Wall-clock time of the last status-2 retry, 0 until the first one; together with fetchCount it
   * spaces retries apart.
   */
  public long lastShowTime = 0;
  /**
   * Runs 200 ms after the state listener's onStart. It does nothing when no activity is created,
   * when showing was cleared meanwhile, or when there is no AdInfo or its status is 0. Status 2
   * triggers a spaced re-prepare; any other status schedules loadAdTask for when the cached ad's
   * lifetime runs out.
   */
  public final Runnable showAdTask =
      new Runnable() {
        @Override
        public void run() {
          if (!ConsentAdsManager.getInstance().getApplication().hasNoCreatedActivities()) {
            try {
              if (!AppOpenAdManager.this.showing.get()) {
                return;
              }
              if (AppOpenAdManager.this.getConfig().getAdInfo() == null) {
                return;
              }
              if (AppOpenAdManager.this.getConfig().getAdInfo().getPrimaryStatus() == 0) {
                return;
              }
              if (AppOpenAdManager.this.getConfig().getAdInfo().getPrimaryStatus() == 2) {
                // Retries back off by 30 seconds per attempt since the last one
                long show =
                    System.currentTimeMillis()
                        - ((long) AppOpenAdManager.this.getFetchCount() * 30000L
                            + AppOpenAdManager.this.getLastShowTime());
                // Example: with fetchCount 1 and lastShowTime 0 the difference is positive at
                // once, so the first retry runs immediately. It then stores now as T and
                // fetchCount becomes 2, so the next retry waits until T + 60000 ms, the one after
                // until its own time + 90000 ms, and so on.
                if (show >= 0) {
                  AppOpenAdManager.this.cancelScheduledLoad(
                      AppOpenAdManager.this.getConfig().getAdInfo());
                  AppOpenAdManager.this.unregisterPendingListener(
                      AppOpenAdManager.this.getConfig().getAdInfo());
                  AppOpenAdManager.this.incrementFetchCount();
                  AppOpenAdManager.this.setLastShowTime(System.currentTimeMillis());
                  AppOpenAdManager.this.prepareAd(
                      ConsentAdsManager.getInstance().getApplication(),
                      AppOpenAdManager.this.getConfig().getAdInfo(),
                      (LoadCallback) null);
                }
              } else {

                // Remaining lifetime of the cached ad is expiry minus the time since the load
                // started. Example: with an expiry of 3600000 ms and a load started 1000000 ms
                // ago, loadAdTask is scheduled 2600000 ms out.
                long expiryCheck =
                    AppOpenAdManager.this.getConfig().getExpiryMillis()
                        - (System.currentTimeMillis()
                            - AppOpenAdManager.this.getConfig().getAdInfo().getPrimaryLoadedAtMillis());
                // A load time in the future makes the elapsed time negative, so the value exceeds
                // expiry. An elapsed time past expiry makes it zero or negative. Both cases fall
                // back to one full expiry period instead of an immediate or oversized delay.
                if (expiryCheck > AppOpenAdManager.this.getConfig().getExpiryMillis() || expiryCheck <= 0) {
                  expiryCheck = AppOpenAdManager.this.getConfig().getExpiryMillis();
                }
                AdScheduler.getInstance()
                    .schedule(
                        AppOpenAdManager.this.getLoadAdTask(),
                        expiryCheck);
              }
            } catch (Exception e) {
              // Any exception in this chain is only printed, so the task ends quietly without
              // rescheduling anything.
              e.printStackTrace();
            }
          }
        }
      };
  /**
   * Start and resume both record currentActivity, so it follows whichever activity reached the
   * foreground last.
   */
  public final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
      new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(
            @NonNull Activity activity, @Nullable Bundle savedInstanceState) {
          AppOpenAdManager.this.createdActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

          // Compares by identity so a destroyed activity is never left as currentActivity. The
          // show paths pass currentActivity to dialogs and to AppOpenAd.show.
          if (AppOpenAdManager.this.getCurrentActivity() != null
              && AppOpenAdManager.this.getCurrentActivity().get() == activity) {
            AppOpenAdManager.this.currentActivity = null;
          }
          if (AppOpenAdManager.this.createdActivity != null
              && AppOpenAdManager.this.createdActivity.get() == activity) {
            AppOpenAdManager.this.createdActivity = null;
          }
          // Once no created activity is left, showing is dropped and the retry spacing starts over
          // from fetchCount 1 and lastShowTime 0.
          if (ConsentAdsManager.getInstance().getApplication().hasNoCreatedActivities()) {
            AppOpenAdManager.this.showing.set(false);
            AppOpenAdManager.this.setFetchCount(1);
            AppOpenAdManager.this.setLastShowTime(0);
          }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {}

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
          AppOpenAdManager.this.currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivitySaveInstanceState(
            @NonNull Activity activity, @NonNull Bundle outState) {}

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
          AppOpenAdManager.this.currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {}
      };
  /**
   * Built by the default ActivityCallback; each is set when its dialog is shown and set back to
   * null when hidden.
   */
  public Dialog splashDialog = null;
  public Dialog loadingDialog = null;
  /**
   * True while a splash is up for a pending show. It makes onResume wait the full retry delay
   * before checkTask, and makes the wrapped callback show the loading dialog on ready and hide
   * both dialogs on result. Show outcomes set it back to false.
   */
  public boolean showPending = false;
  /**
   * Scheduled by onResume. If showing is true again when it runs (only onStart sets it), or the
   * config is disabled, it hides the splash, clears showPending and stops. Otherwise it shows the
   * ad for the configured placement with the configured show callback.
   */
  public final Runnable checkTask =
      new Runnable() {
        @Override
        public void run() {
          if (AppOpenAdManager.this.showing.get()) {
            if (AppOpenAdManager.this.getConfig().getActivityCallback() != null) {
              if (AppOpenAdManager.this.getCurrentActivity() != null) {
                AppOpenAdManager.this
                    .getConfig()
                    .getActivityCallback()
                    .onHideSplash(AppOpenAdManager.this.getCurrentActivity().get());
              }
            }
            AppOpenAdManager.this.showPending = false;
            return;
          }
          if (!AppOpenAdManager.this.getConfig().isEnabled()) {
            if (AppOpenAdManager.this.getConfig().getActivityCallback() != null) {
              if (AppOpenAdManager.this.getCurrentActivity() != null) {
                AppOpenAdManager.this
                    .getConfig()
                    .getActivityCallback()
                    .onHideSplash(AppOpenAdManager.this.getCurrentActivity().get());
              }
            }
            AppOpenAdManager.this.showPending = false;
            return;
          }
          AppOpenAdManager.this.showAdIfReady(
              AppOpenAdManager.this.getConfig().getPlacementId(),
              AppOpenAdManager.this.getConfig().getShowCallback());
        }
      };
  /**
   * Each hook forwards to the config's optional lifecycle callback; onStart, onResume and onStop
   * also drive the scheduled show tasks.
   */
  public final StateListener adListener =
      new StateListener() {
        @Override
        public void onCreate() {
          if (AppOpenAdManager.this.getConfig().getLifecycleCallback() != null) {
            AppOpenAdManager.this.getConfig().getLifecycleCallback().onCreate();
          }
        }

        @Override
        public void onStop() {
          if (AppOpenAdManager.this.getConfig().getLifecycleCallback() != null) {
            AppOpenAdManager.this.getConfig().getLifecycleCallback().onStop();
          }

          // Going to the background cancels any pending check or show task and removes the cached
          // ad through refreshAd. A later resume finds it not showable and requests a new load.
          AdScheduler.getInstance().cancel(AppOpenAdManager.this.getCheckTask());
          AdScheduler.getInstance().cancel(AppOpenAdManager.this.getShowAdTask());
          AppOpenAdManager.this.refreshAd();
        }

        @Override
        public void onPause() {
          if (AppOpenAdManager.this.getConfig().getLifecycleCallback() != null) {
            AppOpenAdManager.this.getConfig().getLifecycleCallback().onPause();
          }
        }

        @Override
        public void onResume() {
          // A resume always cancels the expiry reload scheduled by showAdTask, before any of the
          // checks that follow.
          AdScheduler.getInstance().cancel(AppOpenAdManager.this.getLoadAdTask());
          if (AppOpenAdManager.this.getConfig().getLifecycleCallback() != null) {
            AppOpenAdManager.this.getConfig().getLifecycleCallback().onResume();
          }
          // Only a resume that follows onStart, with showing still true, starts a show. Clearing
          // showing here turns a repeated resume into a no-op.
          if (!AppOpenAdManager.this.showing.get()) {
            return;
          }
          AppOpenAdManager.this.showing.set(false);
          AdScheduler.getInstance().cancel(AppOpenAdManager.this.getShowAdTask());
          AdScheduler.getInstance().cancel(AppOpenAdManager.this.getCheckTask());
          if (!AppOpenAdManager.this.getConfig().isEnabled()) {
            return;
          }
          // A show already on screen from this manager blocks another one.
          if (AppOpenAdManager.this.isAdPending()) {
            return;
          }

          // When isExpired reports false for the current time minus the retry delay, the
          // configured callback gets onError(null) and onResult(false). In that case no check task
          // is scheduled.
          if (!AppOpenAdManager.this.isExpired(
              AdManager.getInstance().getSettings().getCurrentTimeMillis()
                  - AppOpenAdManager.this.getConfig().getRetryDelayMillis())) {
            if (AppOpenAdManager.this.getConfig().getShowCallback() != null) {
              AppOpenAdManager.this.getConfig().getShowCallback().onError(null);
              AppOpenAdManager.this.getConfig().getShowCallback().onResult(false);
            }
            return;
          }
          // For an eligible activity, a load is requested first if the cached ad is not showable.
          // The splash is then raised if the gate allows, a dialog callback exists and the base
          // loader is not showing an ad.
          if (AppOpenAdManager.this.isActivityEligible()) {
            if (!AppOpenAdManager.this.isAdShowable(AppOpenAdManager.this.getConfig().getAdInfo())) {
              AppOpenAdManager.this.requestAd(
                  AppOpenAdManager.this.getCurrentActivity().get(),
                  AppOpenAdManager.this.getConfig().getAdInfo());
            }
            if (AppOpenAdManager.this.getConfig().getShowGate() == null
                || AppOpenAdManager.this
                .getConfig()
                .getShowGate()
                .canShow(AppOpenAdManager.this.getCurrentActivity().get())) {
              if (AppOpenAdManager.this.getConfig().getActivityCallback() != null
                  && !AppOpenAdManager.isAdsDisabled()) {
                AppOpenAdManager.this.showPending = true;
                AppOpenAdManager.this
                    .getConfig()
                    .getActivityCallback()
                    .onShowSplash(AppOpenAdManager.this.getCurrentActivity().get());
              }
            }
          }
          // With a splash up, the check waits the full retry delay, giving the load requested
          // above that long to finish. Otherwise it runs after 100 ms.
          AdScheduler.getInstance()
              .schedule(
                  AppOpenAdManager.this.getCheckTask(),
                  AppOpenAdManager.this.showPending
                      ? AppOpenAdManager.this.getConfig().getRetryDelayMillis()
                      : 100L);
        }

        @Override
        public void onDestroy() {
          if (AppOpenAdManager.this.getConfig().getLifecycleCallback() != null) {
            AppOpenAdManager.this.getConfig().getLifecycleCallback().onDestroy();
          }
        }

        @Override
        public void onStart() {
          // Marks the app as freshly started and replaces any queued check or show task with one
          // new showAdTask 200 ms out. Cancelling first keeps at most one of each queued.
          AppOpenAdManager.this.showing.set(true);
          if (AppOpenAdManager.this.getConfig().getLifecycleCallback() != null) {
            AppOpenAdManager.this.getConfig().getLifecycleCallback().onStart();
          }
          AdScheduler.getInstance().cancel(AppOpenAdManager.this.getCheckTask());
          AdScheduler.getInstance().cancel(AppOpenAdManager.this.getShowAdTask());
          AdScheduler.getInstance().schedule(AppOpenAdManager.this.getShowAdTask(), 200L);
        }
      };

  public AppOpenAdManager() {}

  public static AppOpenAdManager getInstance() {
    return instance;
  }

  /**
   * Wraps the AdInfo and the forcing flag. doLoad treats a forced request as a fresh load that
   * skips both the cache check and the in-flight check.
   */
  @Override
  public LoadRequest createLoadRequest(AdInfo adInfo, boolean forcing) {
    return new LoadRequest(adInfo, forcing);
  }

  /**
   * Routes a show request by its type. It wraps the caller's callback so dialog state, adShowing
   * and the follow-up load calls are handled before the caller hears of each event. Type 0,
   * unknown types, and types 1 or 2 without a dialog go straight to tryShowAd.
   */
  public void showAdWithCallback(
      Activity activity, @NonNull ShowRequest request, ShowCallback callback) {
    int type = request.getType();
    // Held weakly because the activity is used again from delayed tasks scheduled below.
    WeakReference<Activity> activityRef = new WeakReference<>(activity);
    ShowCallback wrappedCallback = new ShowCallback() {
      @Override
      public void onReady(@NonNull LoadedAd ad) {
        // When a splash is pending, the loading dialog is raised just before the caller's onReady,
        // which tryShowAd fires right before showing the ad.
        if (AppOpenAdManager.this.getConfig().getActivityCallback() != null) {
          if (AppOpenAdManager.this.getCurrentActivity() != null) {
            if (AppOpenAdManager.this.isShowPending()) {
              AppOpenAdManager.this
                  .getConfig()
                  .getActivityCallback()
                  .onShowLoading(AppOpenAdManager.this.getCurrentActivity().get());
            }
          }
        }
        if (callback != null) {
          callback.onReady(ad);
        }
      }

      @Override
      public void onError(AdErrorInfo error) {
        if (callback != null) {
          callback.onError(error);
        }
      }

      @Override
      public void onResult(boolean shown) {
        // Hides both dialogs when a splash was pending, then clears showPending. The try block
        // keeps a dialog failure from stopping the caller's result from being delivered.
        if (AppOpenAdManager.this.getConfig().getActivityCallback() != null) {
          if (AppOpenAdManager.this.getCurrentActivity() != null) {
            if (AppOpenAdManager.this.isShowPending()) {
              try {
                AppOpenAdManager.this
                    .getConfig()
                    .getActivityCallback()
                    .onHideSplash(AppOpenAdManager.this.getCurrentActivity().get());
                AppOpenAdManager.this
                    .getConfig()
                    .getActivityCallback()
                    .onHideLoading(AppOpenAdManager.this.getCurrentActivity().get());
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }
        AppOpenAdManager.this.showPending = false;
        // For type 2 with a dialog and a shown ad, both the adShowing reset and the caller's
        // result wait delayMillis, until the dialog is dismissed. Every other result is forwarded
        // at once.
        if (type == 2 && request.getDialog() != null && shown) {
          AdScheduler.getInstance()
              .schedule(
                  () -> dismissAndNotify(request, callback, shown), request.getDelayMillis());
        } else {
          AppOpenAdManager.this.adShowing = false;
          if (callback != null) callback.onResult(shown);
        }
      }

      // The dialog is dismissed only if it is showing and its context is not restricted; otherwise
      // it is just made cancelable so the user can close it. Errors are printed, and the result is
      // still delivered afterwards.
      public final void dismissAndNotify(
          ShowRequest request, ShowCallback callback, boolean shown) {
        try {
          Context context = request.getDialog().getContext();
          if (request.getDialog().isShowing()) {
            if (context != null && !context.isRestricted()) {
              request.getDialog().dismiss();
            } else {
              request.getDialog().setCancelable(true);
              request.getDialog().setCanceledOnTouchOutside(true);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        AppOpenAdManager.this.adShowing = false;
        if (callback != null) callback.onResult(shown);
      }

      @Override
      public void onAdClicked() {
        // Through logAdClick this calls requestAd with the request's AdInfo and ad unit id before
        // the caller is told.
        AppOpenAdManager.this.logAdClick(
            ConsentAdsManager.getInstance().getContext(),
            request.getAdInfo(),
            request.getAdUnitId());
        if (callback != null) callback.onAdClicked();
      }

      @Override
      public void onAdShowed() {
        // Marks an ad as on screen, then calls prepareAd for the same AdInfo and ad unit id
        // through notifyAdShown.
        AppOpenAdManager.this.adShowing = true;
        AppOpenAdManager.this.notifyAdShown(
            ConsentAdsManager.getInstance().getContext(),
            request.getAdInfo(),
            request.getAdUnitId());
        if (callback != null) callback.onAdShowed();
      }

      @Override
      public void onAdImpression() {
        if (callback != null) callback.onAdImpression();
      }

      @Override
      public void onAdClosed() {
        if (callback != null) callback.onAdClosed();
      }
    };

    if (type == 0) {
      tryShowAd(activityRef.get(), request, wrappedCallback);
    } else if (type == 1 && request.getDialog() != null) {
      // Type 1 with a dialog: when isExpired reports false for now minus delayMillis, the splash
      // is hidden and the request fails without showing anything.
      boolean expired =
          isExpired(
              AdManager.getInstance().getSettings().getCurrentTimeMillis()
                  - request.getDelayMillis());

      if (!expired) {
        if (getConfig().getActivityCallback() != null) {
          if (currentActivity != null) {
            try {
              getConfig().getActivityCallback().onHideSplash(currentActivity.get());
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        showPending = false;
        if (callback != null) {
          callback.onError(null);
          callback.onResult(false);
        }
        return;
      }
      // With a showable ad, the dialog stays up for delayMillis and then dismissAndShowAd closes
      // it and shows the ad. Without one, tryShowAd runs now, which requests a load and reports
      // failure.
      if (isAdShowable(request.getAdInfo())) {
        if (!request.getDialog().isShowing()) request.getDialog().show();
        AdScheduler.getInstance()
            .schedule(
                () -> dismissAndShowAd(request, activityRef, wrappedCallback, callback),
                request.getDelayMillis());
      } else {
        tryShowAd(activityRef.get(), request, wrappedCallback);
      }
    } else if (type == 2 && request.getDialog() != null) {
      // Type 2 reaches tryShowAd in both branches; its dialog is handled later by the wrapped
      // onResult.
      if (!isAdShowable(request.getAdInfo())) {
        tryShowAd(activityRef.get(), request, wrappedCallback);
        return;
      }
      tryShowAd(activityRef.get(), request, wrappedCallback);
    } else {
      tryShowAd(activityRef.get(), request, wrappedCallback);
    }
  }

  /**
   * Removes the cached holder for the configured AdInfo if one exists; status and counters are
   * left untouched.
   */
  public void refreshAd() {
    AppOpenAdHolder holder = getAd(getConfig().getAdInfo());
    if (holder != null) {
      removeAd(getConfig().getAdInfo());
    }
  }

  @Override
  public int getAdType() {
    return 1;
  }

  private int getFetchCount() {
    return this.fetchCount;
  }

  private void incrementFetchCount() {
    this.fetchCount++;
  }

  private void setFetchCount(int value) {
    this.fetchCount = value;
  }

  private long getLastShowTime() {
    return this.lastShowTime;
  }

  private void setLastShowTime(long value) {
    this.lastShowTime = value;
  }

  /**
   * Installs a default ActivityCallback that draws splash and loading dialogs from the config's
   * layouts. It does so only when no callback is configured, so a callback the caller supplied is
   * kept.
   */
  public final void registerDialogCallbacks() {
    if (getConfig().getActivityCallback() == null) {
      getConfig()
          .setActivityCallback(
              new ActivityCallback() {

                @Override
                public void onShowSplash(Activity activity) {
                  // A dialog cannot be attached to a destroyed or finishing activity, so the
                  // request is ignored in that case.
                  if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                  }
                  // A splash layout id of -1 means no dialog is drawn. The dialog is bound to
                  // currentActivity rather than to the activity argument.
                  if (getConfig().getSplashLayoutId() != -1) {
                    splashDialog =
                        new Dialog(
                            AppOpenAdManager.this.getCurrentActivity().get(),
                            getConfig().getThemeId()) {
                          @Override
                          protected void onCreate(Bundle savedInstanceState) {
                            // Theme id -1 selects a hand-built full-screen, immersive window with
                            // a transparent status bar. The no-title feature is requested before
                            // setContentView, because Android rejects window features once content
                            // is set.
                            if (getConfig().getThemeId() == -1) {
                              Window window = getWindow();
                              if (window != null) {
                                requestWindowFeature(Window.FEATURE_NO_TITLE);
                                WindowManager.LayoutParams params = window.getAttributes();
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.gravity = Gravity.CENTER;
                                window.setAttributes(params);
                                window.setGravity(Gravity.CENTER);
                                window
                                    .getDecorView()
                                    .setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
                                window.addFlags(
                                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                  window.setDecorFitsSystemWindows(true);
                                }
                                window.setStatusBarColor(Color.TRANSPARENT);
                              }
                            }
                            super.onCreate(savedInstanceState);
                            setContentView(getConfig().getSplashLayoutId());
                            // The splash cannot be dismissed by back or outside taps until
                            // onHideSplash makes it cancelable again.
                            setCanceledOnTouchOutside(false);
                            setCancelable(false);
                          }
                        };
                    splashDialog.show();
                  }
                }

                @Override
                public void onHideSplash(Activity activity) {
                  if (splashDialog != null) {
                    // Making the dialog cancelable first leaves the user a way out if the dismiss
                    // is skipped or throws. The field is nulled afterwards either way, so the next
                    // splash starts fresh.
                    splashDialog.setCancelable(true);
                    splashDialog.setCanceledOnTouchOutside(true);
                    try {
                      Context c = splashDialog.getContext();
                      if (c != null && !c.isRestricted() && splashDialog.isShowing()) {
                        splashDialog.dismiss();
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                    splashDialog = null;
                  }
                }

                @Override
                public void onShowLoading(Activity activity) {

                  if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                  }
                  // Built the same way as the splash, but using getLayoutId. The show listener
                  // hides the splash only once the loading dialog is on screen, so the two overlap
                  // instead of leaving a gap.
                  if (getConfig().getLayoutId() != -1) {
                    loadingDialog =
                        new Dialog(
                            AppOpenAdManager.this.getCurrentActivity().get(),
                            getConfig().getThemeId()) {
                          @Override
                          protected void onCreate(Bundle savedInstanceState) {
                            if (getConfig().getThemeId() == -1) {

                              Window window = getWindow();
                              if (window != null) {
                                requestWindowFeature(Window.FEATURE_NO_TITLE);
                                WindowManager.LayoutParams params = window.getAttributes();
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.gravity = Gravity.CENTER;
                                window.setAttributes(params);
                                window.setGravity(Gravity.CENTER);
                                window
                                    .getDecorView()
                                    .setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
                                window.addFlags(
                                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                  window.setDecorFitsSystemWindows(true);
                                }
                                window.setStatusBarColor(Color.TRANSPARENT);
                              }
                            }

                            super.onCreate(savedInstanceState);
                            setContentView(getConfig().getLayoutId());
                            setCanceledOnTouchOutside(false);
                            setCancelable(false);
                          }
                        };
                    loadingDialog.setOnShowListener(this::onLoadingShown);
                    loadingDialog.show();
                  }
                }

                // Goes through the configured ActivityCallback, which is this default one unless
                // the config's callback was replaced after registration.
                public final void onLoadingShown(DialogInterface dialog) {
                  if (getCurrentActivity() != null) {
                    if (splashDialog != null) {
                      if (splashDialog.isShowing()) {
                        getConfig()
                            .getActivityCallback()
                            .onHideSplash(getCurrentActivity().get());
                      }
                    }
                  }
                }

                @Override
                public void onHideLoading(Activity activity) {

                  if (loadingDialog != null) {
                    // Mirrors onHideSplash: the dialog is made cancelable, dismissed when its
                    // context allows, and the field is always cleared.
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(true);
                    try {
                      Context c = loadingDialog.getContext();
                      if (c != null && !c.isRestricted() && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                    loadingDialog = null;
                  }
                }
              });
    }
  }

  /**
   * Unregisters before registering, so repeated calls, such as a second init, do not stack
   * duplicate listeners on the application.
   */
  public AppOpenAdManager registerCallbacks(BaseApplication app) {
    app.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
    app.removeStateListener(this.adListener);
    app.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
    app.addStateListener(this.adListener);
    return this;
  }

  /**
   * Resets the show and retry state, hooks the lifecycle, starts preparing the given AdInfo and
   * installs the default dialog callbacks. It returns this for chaining.
   */
  public AppOpenAdManager init(BaseApplication app, @NonNull AdInfo config) {
    this.adShowing = false;
    this.fetchCount = 1;
    this.lastShowTime = 0;
    registerCallbacks(app);
    this.prepareAd(app.getApplicationContext(), config, (LoadCallback) null);
    registerDialogCallbacks();
    return this;
  }

  /**
   * Starts or joins a load for the request's AdInfo. A non-forced request is answered from the
   * cache when canShowAd allows, or attached as the listener of a load already in flight (status
   * 0). Otherwise the status is set to 0 and a new AppOpenAd.load begins.
   */
  @Override
  public void doLoad(
      Context context, LoadRequest request, @Nullable LoadCallback mainLoadAdCallback) {
    // Rejected when the SDK is not initialized or there is no context
    if (!ConsentAdsManager.getInstance().isInitialized() || context == null) {
      if (mainLoadAdCallback != null) mainLoadAdCallback.onError(null);
      return;
    }

    // A show gate that refuses loading ends the load without notifying the callback
    if (getConfig().getShowGate() != null
        && !getConfig()
        .getShowGate()
        .canLoad(getCurrentActivity() != null ? getCurrentActivity().get() : null)) {
      return;
    }

    if (ConsentAdsManager.getInstance().isDebugMode()) {
      String test = StringDecoder.decode(new byte[]{}, new byte[]{});
      request.getAdInfo().setPrimaryAdUnitId(test);
    }

    // 14040000 ms is used when no config exists. The ad unit id is only checked after this
    // assignment.
    request
        .getAdInfo()
        .setPrimaryExpiryMillis(getConfig() == null ? 14040000L : getConfig().getExpiryMillis());
    WeakReference<Context> appContext = new WeakReference<>(context.getApplicationContext());
    if (appContext.get() == null || TextUtils.isEmpty(request.getAdInfo().getPrimaryAdUnitId())) {
      if (mainLoadAdCallback != null) {
        mainLoadAdCallback.onError(null);
      }
      return;
    }

    // The lock makes the cache check and the switch to status 0 one step, so two concurrent calls
    // cannot both start a load for the same AdInfo.
    synchronized (this.lock) {
      if (!request.isForced()) {
        if (canShowAd(request.getAdInfo())) {
          if (mainLoadAdCallback != null) {
            mainLoadAdCallback.onLoaded(getAd(request.getAdInfo()));
          }
          return;
        }
        if (request.getAdInfo().getPrimaryStatus() == 0) {
          setListener(mainLoadAdCallback);
          return;
        }
      }

      request.getAdInfo().setPrimaryStatus(0);
      // The force flag is consumed here, so a reused request object is not forced a second time.
      request.setForced(false);
    }

    // Before the new load, the show flag is cleared, and any scheduled load or pending listener
    // for this AdInfo is cancelled.
    this.adShowing = false;
    cancelScheduledLoad(request.getAdInfo());
    unregisterPendingListener(request.getAdInfo());

    // Notify Gate of loading start
    if (getConfig().getShowGate() != null) {
      getConfig()
          .getShowGate()
          .onLoadStarted(
              context,
              request,
              getCurrentActivity() != null ? getCurrentActivity().get() : null,
              this.showing.get(),
              request.getAdInfo().getPrimaryStatus());
    }

    AdRequest adRequest = new AdRequest.Builder().setHttpTimeoutMillis(getConfig().getHttpTimeoutMillis()).build();
    // The timestamp is taken when the request starts, not when it succeeds; showAdTask measures
    // the ad's remaining lifetime from it.
    request.getAdInfo().setPrimaryLoadedAtMillis(System.currentTimeMillis());

    // Register callbacks before starting the actual load
    putLoadCallback(request.getAdInfo(), createLoadCallback(appContext.get(), request, mainLoadAdCallback));

    AppOpenAd.load(
        appContext.get().getApplicationContext(),
        request.getAdInfo().getPrimaryAdUnitId().trim(),
        adRequest,
        new AppOpenAd.AppOpenAdLoadCallback() {
          // Captured at request time, so both outcomes act on this request's AdInfo even if the
          // request object is changed later.
          private final AdInfo adInfo = request.getAdInfo();

          @Override
          public void onAdLoaded(@NonNull AppOpenAd ad) {
            AppOpenAdHolder adHolder = new AppOpenAdHolder(ad);

            // On success the registered load callback receives the holder. It is then removed from
            // the registry, and the base is told of success.
            if (AppOpenAdManager.this.createLoadCallbackForResult(adInfo) != null) {
              AppOpenAdManager.this.createLoadCallbackForLoaded(adInfo).onAdLoaded(adHolder);
            }
            AppOpenAdManager.this.createRetryCallbackForAd(adInfo);
            AppOpenAdManager.this.notifyAdLoaded(adHolder);
          }

          @Override
          public void onAdFailedToLoad(@NonNull LoadAdError error) {
            // On failure the registered callback gets the error and is removed. The base then
            // receives the numeric error code.
            if (AppOpenAdManager.this.createLoadCallbackForError(adInfo) != null) {
              AppOpenAdManager.this.createLoadCallbackForRequest(adInfo).onAdFailedToLoad(error);
            }
            AppOpenAdManager.this.createLoadCallbackForRetry(adInfo);
            AppOpenAdManager.this.notifyFailure(error.getCode());
          }
        });
  }

  /**
   * Showable only with a cached holder, status 1 and an unexpired primary entry. tryShowAd and the
   * resume flow use it to choose between showing and requesting a load.
   */
  @Override
  public boolean isAdShowable(AdInfo config) {
    return this.getAd(config) != null && config.getPrimaryStatus() == 1 && !config.isPrimaryExpired();
  }

  // Show logic

  public void showAdIfReady(String placementId, @Nullable ShowCallback callback) {
    // Shows in the current activity when isActivityEligible passes. Otherwise it hides the splash,
    // clears showPending and reports onError(null) then onResult(false).
    if (this.isActivityEligible()) {
      this.showAd(this.currentActivity.get(), placementId, callback);
    } else {
      if (getConfig().getActivityCallback() != null) {
        if (currentActivity != null) {
          getConfig().getActivityCallback().onHideSplash(currentActivity.get());
        }
      }
      showPending = false;
      if (callback != null) {
        callback.onError(null);
        callback.onResult(false);
      }
    }
  }

  public void showAd(Activity activity, String placementId, @Nullable ShowCallback callback) {
    this.showAdForPlacement(activity, placementId, false, callback);
  }

  public void showAdForPlacement(
      Activity activity, String placementId, boolean skipGate, @Nullable ShowCallback callback) {
    // Always targets the AdInfo from the current config; only the placement and the gate flag
    // vary.
    this.showAdInternal(activity, getConfig().getAdInfo(), placementId, skipGate, callback);
  }

  public void showAdInternal(
      Activity activity,
      AdInfo config,
      String placementId,
      boolean skipGate,
      @Nullable ShowCallback callback) {
    // Builds a request with no dialog and a delay of 0, carrying the config's request flags.
    ShowRequest request = new ShowRequest(config, placementId, null, 0, skipGate, getConfig().getRequestFlags());
    this.showAdWithCallback(activity, request, callback);
  }

  public void showAdWithDialog(
      Activity activity,
      AdInfo adinfo,
      String placementId,
      Dialog dialog,
      long delayMillis,
      int type,
      boolean show,
      boolean skipGate,
      ShowCallback callback) {
    // Dialog, delay and type pass through to showAdWithCallback; skipGate is applied after
    // construction.
    ShowRequest request = new ShowRequest(adinfo, placementId, dialog, delayMillis, type, false, show);
    request.setSkipGate(skipGate);
    this.showAdWithCallback(activity, request, callback);
  }

  /**
   * Final step of every show path. Each guard reports onError(null) then onResult(false): SDK not
   * initialized, missing activity, ads disabled, no AdInfo or ad unit id, an ad already showing
   * here or in the base loader, or a show gate that refuses.
   */
  public void tryShowAd(Activity activity, ShowRequest request, ShowCallback callback) {
    if (!ConsentAdsManager.getInstance().isInitialized()) {
      if (callback != null) {
        callback.onError(null);
        callback.onResult(false);
      }
      return;
    }
    if (activity == null) {
      adShowing = false;
      if (callback != null) {
        callback.onError(null);
        callback.onResult(false);
      }
      return;
    }
    if (!ConsentAdsManager.getInstance().isAdsEnabled()) {
      if (callback != null) {
        callback.onError(null);
        callback.onResult(false);
      }
      return;
    }
    if (request.getAdInfo() == null
        || TextUtils.isEmpty(request.getAdInfo().getPrimaryAdUnitId())) {
      adShowing = false;
      if (callback != null) {
        callback.onError(null);
        callback.onResult(false);
      }
      return;
    }
    final WeakReference<Activity> activityRef = new WeakReference<>(activity);

    // reloadAd runs before the showing checks, so it is called even when this request then fails
    // on them.
    reloadAd(
        ConsentAdsManager.getInstance().getContext(),
        request.getAdInfo(),
        request.getAdUnitId());
    if (adShowing) {
      if (callback != null) {
        callback.onError(null);
        callback.onResult(false);
      }
      return;
    }
    if (AdLoaderBase.isAdShowing) {
      if (callback != null) {
        callback.onError(null);
        callback.onResult(false);
      }
      return;
    }
    // Check ShowGate
    if (!request.isSkipGate()
        && getConfig().getShowGate() != null
        && !getConfig().getShowGate().canShow(activityRef.get())) {
      adShowing = false;
      if (callback != null) {
        callback.onError(null);
        callback.onResult(false);
      }
      return;
    }
    AppOpenAdHolder holder = this.getAd(request.getAdInfo());
    // The ad is shown only when the holder, its AppOpenAd and isAdShowable all agree. Otherwise a
    // load is requested and the show fails.
    if (holder != null && holder.getAppOpenAd() != null && isAdShowable(request.getAdInfo())) {
      // onReady fires before the full-screen callback is set and before show, so a loading dialog
      // can appear first.
      if (callback != null) callback.onReady(holder);
      holder.setShowOptions(request.getOptions());
      holder
          .getAppOpenAd()
          .setFullScreenContentCallback(
              new FullScreenContentCallback() {
                // Create a delegate from the base manager to handle shared logic.
                private final FullScreenContentCallback delegate =
                    AppOpenAdManager.this.createFullScreenCallback(
                        activityRef.get().getApplicationContext(), request, callback);

                @Override
                public void onAdClicked() {
                  delegate.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                  // On dismiss the callback is detached from the ad and the base listener cleared
                  // before delegating, so the spent ad no longer reports to this request.
                  if (holder != null && holder.getAppOpenAd() != null) {
                    holder.getAppOpenAd().setFullScreenContentCallback(null);
                  }
                  AppOpenAdManager.this.clearAdCallbackForDismiss(null);
                  delegate.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                  // Failure to show gets the same detach and listener reset as a dismiss before
                  // the delegate handles the error.
                  if (holder != null && holder.getAppOpenAd() != null) {
                    holder.getAppOpenAd().setFullScreenContentCallback(null);
                  }
                  AppOpenAdManager.this.clearAdCallback(null);
                  delegate.onAdFailedToShowFullScreenContent(error);
                }

                @Override
                public void onAdImpression() {
                  delegate.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                  delegate.onAdShowedFullScreenContent();
                }
              });
      holder.getAppOpenAd().show(activityRef.get());
    } else {
      adShowing = false;
      requestAd(activityRef.get(), request.getAdInfo());
      if (callback != null) {
        callback.onError(null);
        callback.onResult(false);
      }
    }
  }

  /**
   * True only for a live current activity that is not the SDK's own AdActivity and whose class is
   * not in getAllowedActivities. A class listed in that set makes the activity ineligible.
   */
  public final boolean isActivityEligible() {
    return this.currentActivity != null
        && this.currentActivity.get() != null
        && !(this.currentActivity.get() instanceof AdActivity)
        && !this.getConfig().getAllowedActivities().contains(this.currentActivity.get().getClass());
  }

  /**
   * Reports this manager's adShowing flag; onResume uses it to skip a show while an ad is on
   * screen.
   */
  public boolean isAdPending() {
    return this.adShowing;
  }

  /**
   * Runs after the type 1 delay. It closes the dialog the same way as dismissAndNotify, then shows
   * through the wrapped callback if the activity still exists. Otherwise the failure goes straight
   * to the original callback, bypassing the wrapper's dialog handling.
   */
  public final void dismissAndShowAd(
      ShowRequest request,
      WeakReference<Activity> activityRef,
      ShowCallback wrappedCallback,
      ShowCallback originalCallback) {
    try {
      Context c = request.getDialog().getContext();
      if (request.getDialog().isShowing()) {
        if (c != null && !c.isRestricted()) {
          request.getDialog().dismiss();
        } else {
          request.getDialog().setCancelable(true);
          request.getDialog().setCanceledOnTouchOutside(true);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (activityRef.get() != null) {
      tryShowAd(activityRef.get(), request, wrappedCallback);
    } else if (originalCallback != null) {
      originalCallback.onError(null);
      originalCallback.onResult(false);
    }
  }

  private boolean isShowPending() {
    return this.showPending;
  }

  /**
   * Returns the base loader's isAdShowing flag; onResume uses it to skip raising the splash.
   */
  private static boolean isAdsDisabled() {
    return AdLoaderBase.isAdShowing;
  }

  private void notifyAdShown(Context context, AdInfo adinfo, String placementId) {
    // Forwards to prepareAd with the placement as the ad unit id argument.
    this.prepareAd(context, adinfo, placementId);
  }

  private void logAdClick(Context context, AdInfo adinfo, String placementId) {
    // Forwards to requestAd with the same three arguments.
    this.requestAd(context, adinfo, placementId);
  }

  private WeakReference<Activity> getCurrentActivity() {
    return this.currentActivity;
  }

  private void notifyAdLoaded(AppOpenAdHolder adHolder) {
    this.notifySuccess(adHolder);
  }

  /**
   * These helpers read the load callback that doLoad registered for the AdInfo; the two that call
   * removeLoadCallback end that registration.
   */
  private AdLoadCallback createLoadCallbackForResult(AdInfo adInfo) {
    return this.getLoadCallback(adInfo);
  }

  private AdLoadCallback createLoadCallbackForLoaded(AdInfo adInfo) {
    return this.getLoadCallback(adInfo);
  }

  private AdLoadCallback createRetryCallbackForAd(AdInfo adInfo) {
    return this.removeLoadCallback(adInfo);
  }

  /**
   * Called with null by the full-screen callback, which clears the base listener after a failed
   * show or a dismiss.
   */
  private void clearAdCallback(AdLoadListener listener) {
    this.setListener(listener);
  }

  private void clearAdCallbackForDismiss(AdLoadListener listener) {
    this.setListener(listener);
  }

  private AdLoadCallback createLoadCallbackForError(AdInfo adInfo) {
    return this.getLoadCallback(adInfo);
  }

  private AdLoadCallback createLoadCallbackForRequest(AdInfo adInfo) {
    return this.getLoadCallback(adInfo);
  }

  private AdLoadCallback createLoadCallbackForRetry(AdInfo adInfo) {
    return this.removeLoadCallback(adInfo);
  }

  private Runnable getLoadAdTask() {
    return this.loadAdTask;
  }

  private Runnable getShowAdTask() {
    return this.showAdTask;
  }

  private Runnable getCheckTask() {
    return this.checkTask;
  }

  /**
   * Read again from ConsentAdsManager on each call, so a config change applies to the next use;
   * nothing here keeps its own copy.
   */
  @Override
  public AppOpenConfig getConfig() {
    return ConsentAdsManager.getInstance().getPrivacyOptions();
  }
}
