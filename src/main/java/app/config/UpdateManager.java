/*
 * Runs one app-wide update prompt. It fetches update data through ConfigManager, compares the
 * installed version code against that data's rules on a background thread, then decides on the
 * main thread whether to show a Material alert dialog or to report onNotShown and
 * onFinished(false). There are two entry paths: check() is called directly with an activity and
 * listener, and register() hooks activity resumes so that fetchUpdate() runs when a qualifying
 * activity resumes. Both paths share the dialogShown flag, the current listener, the last fetched
 * data and the ConfigRequest given to setConfig. The key, texts, display condition and extra
 * callbacks all come from that request, so setConfig is expected to come first.
 */
package app.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;

import ads.core.ObfuscatedStrings;

import app.lifecycle2.ActivityLifecycleListener;
import app.lifecycle2.BaseApplication;
import app.lifecycle2.StateListener;
import threading.AdScheduler;
import ui.ActionLauncher;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateManager {
    private static final String TAG = "UpdateManager";
    /**
     * Eager singleton, so every caller works on the same flag, count, dialog and listener below.
     */
    private static final UpdateManager INSTANCE = new UpdateManager();
    /**
     * Set true in onShow and cleared on dismiss or on any not-shown outcome. Fetch callbacks check
     * it so that a second dialog is not built while one is visible. It is atomic because it is
     * read from callbacks as well as on the main thread.
     */
    private final AtomicBoolean dialogShown = new AtomicBoolean(false);
    /**
     * Written by handleConfig on the background thread and read by hasUpdate, isForced,
     * isOutOfRange and isSkippable. Null means nothing has been fetched yet.
     */
    private ConfigData updateInfo = null;
    private ConfigRequest config;
    /**
     * Counts show attempts made from the resume path. isOutOfRange compares it against the data's
     * maximum number of shows, and resetCount zeroes it.
     */
    private int shownCount = 0;
    /**
     * Holds the latest resumed activity weakly, so the singleton does not keep a destroyed
     * activity alive.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Only one dialog is tracked; showUpdateDialog dismisses a showing one before replacing it.
     */
    private Dialog dialog = null;
    /**
     * Kept so that register can pass the earlier instance to the remove call before it adds a new
     * one.
     */
    private ActivityLifecycleListener lifecycleCallback = null;
    private StateListener resetCallback = null;
    /**
     * The listener passed to check(). Each terminal outcome nulls it right after calling
     * onFinished, so one outcome notifies it only once.
     */
    private ConfigListener listener = null;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once when info is null or when the condition's canShowWithConfig reports true for
     * this activity. Otherwise it dispatches on info's action string: one value opens a link,
     * another opens a policy page, and a third starts an Intent built from the market URL.
     */
    @MainThread
    public UpdateManager handleUpdate(Activity activity, ConfigData info) {
        if (info == null || (getConfigHandler() != null && getConfigHandler().canShowWithConfig(activity, info))) {
            return this;
        }
        String action = info.getAction();
        if (action.equals(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}))) {
            ActionLauncher.openLinkDirect(activity, info.getPrivacyUrl(), info.getSupportUrl());
        } else if (action.equals(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}))) {
            ActionLauncher.openPolicy(activity, info.getPrivacyUrl(), info.getSupportUrl());
        } else if (action.equals(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}))) {
            Uri uriMarket;
            try {
                // When the encrypted flag is set the URL is URL-decoded first; if decoding throws,
                // the raw market URL is parsed instead.
                uriMarket = Uri.parse(info.getEncrypted() ? URLDecoder.decode(info.getMarketUrl()) : info.getMarketUrl());
            } catch (Exception e) {
                e.printStackTrace();
                uriMarket = Uri.parse(info.getMarketUrl());
            }
            try {
                // startActivity throws ActivityNotFoundException when nothing handles the Intent;
                // the exception is caught and printed, and the method continues.
                activity.startActivity(new Intent(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}), uriMarket));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // By De Morgan's law the dialog is left up only when info is both enabled and forced. For
        // example, enabled=true and forced=false means it is dismissed.
        if (!info.getEnabled() || !info.getForced()) {
            dismissDialog(activity);
        }
        return this;
    }

    /**
     * Reads the request's rewarded value; the method returns null whether or not a request is set.
     */
    public ConfigResult runConfigAction() {
        if (config == null) {
            return null;
        }
        config.getRewarded();
        return null;
    }

    /**
     * Falls back to a fixed looked-up key when no request is set or the request's key is empty.
     * fetchUpdate passes this key to loadConfig.
     */
    public String getConfigKey() {
        if (config == null || TextUtils.isEmpty(config.getKey())) {
            return ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        }
        return config.getKey();
    }

    /**
     * Returns null without a request, so every caller null-checks before notifying.
     */
    public ConfigListener getConfigCallback() {
        if (config == null) {
            return null;
        }
        return config.getListener();
    }

    /**
     * Returns the request's display condition, or null when no request is set; canShowIn and
     * handleUpdate treat null as "no condition".
     */
    public ActivityDisplayCheck getConfigHandler() {
        if (config == null) {
            return null;
        }
        return config.getCondition();
    }

    /**
     * A fetched record counts as an update only when its enabled flag is set.
     */
    public boolean hasUpdate() {
        return updateInfo != null && updateInfo.getEnabled();
    }

    public boolean isForced() {
        return hasUpdate() && updateInfo.getForced();
    }

    /**
     * A negative maximum means unlimited. For example, max 2 with shownCount 2 gives true, and max
     * -1 always gives false. With no data it reports true.
     */
    public boolean isOutOfRange() {
        if (updateInfo == null) {
            return true;
        }
        return updateInfo.getMaxShows() >= 0 && updateInfo.getMaxShows() <= shownCount;
    }

    /**
     * True when the data's active flag is set; the resume path then also applies the show limit.
     */
    public boolean isSkippable() {
        return updateInfo != null && updateInfo.getActive();
    }

    public void resetCount() {
        shownCount = 0;
    }

    /**
     * Replaces both listeners: the earlier instances are removed before the new ones are added,
     * and this returns the manager for chaining.
     */
    public UpdateManager register(BaseApplication app) {
        app.removeLifecycleListener(lifecycleCallback);
        lifecycleCallback = new ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The created, destroyed, paused, save-state, started and stopped callbacks only
                // defer to the interface defaults; resume is the only one with behavior here.
                ActivityLifecycleListener.super.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityLifecycleListener.super.onActivityDestroyed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityLifecycleListener.super.onActivityPaused(activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // The activity is recorded even when no fetch follows, so isActivityAlive and
                // handleResult always see the newest resumed activity.
                activityRef = new WeakReference<>(activity);
                // No fetch is started while a dialog is showing.
                if (dialogShown.get()) {
                    return;
                }
                // When the condition's canShow returns true for this activity, the resume ends
                // without a fetch. With no request set, canShowIn is false and the fetch proceeds.
                if (canShowIn(activity)) {
                    return;
                }
                fetchUpdate();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                ActivityLifecycleListener.super.onActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ActivityLifecycleListener.super.onActivityStarted(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityLifecycleListener.super.onActivityStopped(activity);
            }
        };
        app.addLifecycleListener(lifecycleCallback);
        app.removeStateListener(resetCallback);
        resetCallback = new StateListener() {
            @Override
            public void onCreate() {
                // On the application's create event this clears the flag, drops both stored
                // listener references and zeroes the show count. After it runs, the next register
                // call has no earlier instances to pass to the remove methods.
                dialogShown.set(false);
                UpdateManager.this.resetCallback = null;
                UpdateManager.this.lifecycleCallback = null;
                resetCount();
            }
        };
        app.addStateListener(resetCallback);
        return this;
    }

    public boolean canShowIn(Activity activity) {
        return getConfigHandler() != null && getConfigHandler().canShow(activity);
    }

    /**
     * Stores the callback as the shared listener before fetching, replacing any earlier listener
     * without notifying it.
     */
    public void check(Activity activity, ConfigListener callback) {
        listener = callback;
        ConfigManager.getInstance().fetchWithFallback(new ConfigCallback() {
            // This weak reference shadows the outer field, so this path shows the dialog in the
            // activity passed to check, not in the last resumed one.
            private final WeakReference<Activity> activityRef;

            {
                activityRef = new WeakReference<>(activity);
            }

            @Override
            public void onFailure() {
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                // While a dialog is up, a failed fetch is ignored and the listener stays set.
                if (dialogShown.get()) {
                    return;
                }
                // Not-shown callbacks are delivered on the main thread.
                AdScheduler.getInstance().runOnMain(this::resetState);
            }

            @Override
            public void onSuccess(ConfigData data) {
                if (dialogShown.get()) {
                    return;
                }
                // The version check queries PackageManager, so it runs on the background thread,
                // and the result is posted back to the main thread.
                AdScheduler.getInstance().runOnBackground(() -> handleConfig(data));
            }

            private void resetState() {
                if (getConfigCallback() != null) {
                    getConfigCallback().onNotShown();
                    getConfigCallback().onFinished(false);
                }
                if (listener != null) {
                    listener.onNotShown();
                    listener.onFinished(false);
                }
                listener = null;
                dialogShown.set(false);
            }

            private void handleConfig(ConfigData data) {
                updateInfo = data;
                // Unlike the resume path, only the version rule decides here; the forced,
                // skippable and show-limit rules are not applied, and shownCount is not changed.
                boolean needUpdate = checkVersion(BaseApplication.getAppContext());
                AdScheduler.getInstance().runOnMain(() -> handleResult(needUpdate));
            }

            private void handleResult(boolean shouldShow) {
                // The dialog is shown only while the activity is still referenced. If a dialog
                // appeared in the meantime, nothing is reported and the listener stays set.
                if (shouldShow && activityRef.get() != null) {
                    ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                    if (!dialogShown.get()) {
                        runConfigAction();
                        showUpdateDialog(activityRef.get());
                    }
                    return;
                }
                // Every other case reports not shown to both the request callback and the
                // listener, then clears them.
                if (getConfigCallback() != null) {
                    getConfigCallback().onNotShown();
                    getConfigCallback().onFinished(false);
                }
                if (listener != null) {
                    listener.onNotShown();
                    listener.onFinished(false);
                }
                listener = null;
                dialogShown.set(false);
            }
        });
    }

    // Compares the installed version code with the version rules of the update info.
    @WorkerThread
    private boolean checkVersion(Context context) {
        // Returns false when there is no data, the update is disabled or there is no context.
        if (updateInfo == null || !updateInfo.getEnabled() || context == null) {
            return false;
        }
        try {
            WeakReference<Context> weakContext = new WeakReference<>(context);
            PackageInfo info = weakContext.get().getPackageManager().getPackageInfo(weakContext.get().getPackageName(), 0);
            if (info != null) {
                // Uses the int versionCode field of the installed package.
                int code = info.versionCode;
                new StringBuilder().append(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})).append(code);
                String versionRule = updateInfo.getVersionRule();
                // With no rule, a plain comparison decides. For example, installed 41 against
                // version 42 gives true, and 42 against 42 gives false.
                if (TextUtils.isEmpty(versionRule)) {
                    ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                    return code < updateInfo.getVersion();
                }
                // The rule's shape is chosen by the separator it contains, and the first separator
                // checked wins. The shapes are a list of exact codes, a list of thresholds, or
                // codes split by spaces.
                if (versionRule.contains(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}))) {
                    ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                    String[] versions = versionRule.trim().split(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
                    for (String version : versions) {
                        // Entries that parseVersion cannot read come back as -1 and are skipped.
                        int ver = parseVersion(version);
                        if (ver != -1 && code == ver) {
                            return true;
                        }
                    }
                } else if (versionRule.contains(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}))
                        || versionRule.contains(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}))) {
                    ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                    // A marker in the rule selects an inclusive comparison. With threshold 50 and
                    // code 50, inclusive matches and exclusive does not.
                    boolean inclusive = versionRule.contains(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
                    String[] conditions = versionRule.trim().split(inclusive
                            ? ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})
                            : ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
                    // Meeting any one threshold is enough to return true.
                    for (String condition : conditions) {
                        int thresh = parseVersion(condition);
                        if (thresh != -1) {
                            boolean match = inclusive
                                    ? code <= thresh
                                    : code < thresh;
                            if (match) {
                                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                                return true;
                            }
                        }
                    }
                } else {
                    ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                    // In this branch the rule is split on single spaces, and a code equal to any
                    // parsed segment returns true.
                    String[] segments = versionRule.split(" ");
                    for (String segment : segments) {
                        int candidate = parseVersion(segment);
                        if (candidate != -1 && code == candidate) {
                            return true;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the first match of a looked-up pattern parsed as an int. It returns -1 for empty
     * text, for no match, or when parsing fails, for example on a number beyond int range.
     */
    private int parseVersion(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        Matcher matcher = Pattern.compile(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})).matcher(text);
        if (matcher.find()) {
            try {
                return Integer.parseInt(matcher.group());
            } catch (Exception ignored) {
            }
        }
        return -1;
    }

    private void showUpdateDialog(Activity activity) {
        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        // An activity that is gone, finishing or restricted cannot host the dialog, so the
        // not-shown callbacks run and the flag is cleared instead.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || activity.isRestricted()) {
            if (getConfigCallback() != null) {
                getConfigCallback().onNotShown();
                getConfigCallback().onFinished(false);
            }
            if (listener != null) {
                listener.onNotShown();
                listener.onFinished(false);
            }
            listener = null;
            dialogShown.set(false);
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        // A forced prompt cannot be cancelled and gets no negative button. Its title, message and
        // button texts all come from ConfigManager using the current request.
        builder.setCancelable(!isForced());
        builder.setTitle(ConfigManager.getInstance().getSubtitle(activity, config));
        builder.setMessage(ConfigManager.getInstance().getMessage(activity, config));
        builder.setPositiveButton(ConfigManager.getInstance().getFooter(activity, config), (dialogInterface, i) -> onPositiveClick(activity, dialogInterface, i));
        if (!isForced()) {
            builder.setNegativeButton(ConfigManager.getInstance().getButtonText(activity, config), (dialogInterface, i) -> onNegativeClick(activity, dialogInterface, i));
        }
        // The new dialog replaces any that is still showing, keeping only one on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = builder.create();
        // The listeners are attached before show() so that onShow fires for this show.
        dialog.setOnDismissListener(this::onDismiss);
        dialog.setOnShowListener(this::onShow);
        // Cancel behavior is set on the dialog itself too, including touches outside it, to match
        // the builder.
        dialog.setCancelable(!isForced());
        dialog.setCanceledOnTouchOutside(!isForced());
        dialog.show();
        // The buttons are looked up after show(), because AlertDialog creates them while it is
        // shown.
        TextView btn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setAllCaps(false);
        }
        btn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn != null) {
            btn.setAllCaps(false);
        }
    }

    /**
     * Both listeners hear the click, then handleUpdate runs the action of the last fetched data.
     */
    private void onPositiveClick(Activity activity, DialogInterface dialogInterface, int which) {
        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        if (getConfigCallback() != null) {
            getConfigCallback().onClicked();
        }
        if (listener != null) {
            listener.onClicked();
        }
        handleUpdate(activity, updateInfo);
    }

    /**
     * The negative button only exists on non-forced prompts; the isForced check is re-evaluated at
     * click time against the current data.
     */
    private void onNegativeClick(Activity activity, DialogInterface dialogInterface, int which) {
        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        if (getConfigCallback() != null) {
            getConfigCallback().onNegativeClicked();
        }
        if (listener != null) {
            listener.onNegativeClicked();
        }
        if (!isForced()) {
            dismissDialog(activity);
        }
    }

    private void onDismiss(DialogInterface dialogInterface) {
        // The flag is cleared first so that a later resume or check can start a new fetch.
        dialogShown.set(false);
        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        if (getConfigCallback() != null) {
            getConfigCallback().onClosed();
            // onFinished(true) tells a prompt that was shown and then closed apart from the
            // not-shown outcomes, which pass false.
            getConfigCallback().onFinished(true);
        }
        if (listener != null) {
            listener.onClosed();
            listener.onFinished(true);
        }
        listener = null;
    }

    private void onShow(DialogInterface dialogInterface) {
        // The flag becomes true here, when the window actually shows, not when showUpdateDialog is
        // called.
        dialogShown.set(true);
        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        Window w = dialog.getWindow();
        if (w != null) {
            // Immersive mode: hide the navigation and status bars while the dialog is shown.
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        if (getConfigCallback() != null) {
            getConfigCallback().onShown();
        }
        if (listener != null) {
            listener.onShown();
        }
    }

    /**
     * True only while the last resumed activity has not been collected.
     */
    private boolean isActivityAlive() {
        return activityRef != null && activityRef.get() != null;
    }

    /**
     * Every getter reads from this request, so replacing it changes the key, texts, condition and
     * callbacks for the next fetch or dialog.
     */
    public UpdateManager setConfig(ConfigRequest config) {
        this.config = config;
        return this;
    }

    private void fetchUpdate() {
        // Loads data for the current key using the application instance rather than an activity.
        ConfigManager.getInstance().loadConfig(BaseApplication.getInstance(), getConfigKey(), new ConfigCallback() {
            @Override
            public void onFailure() {
                if (dialogShown.get()) {
                    return;
                }
                AdScheduler.getInstance().runOnMain(this::resetState);
            }

            @Override
            public void onSuccess(ConfigData data) {
                if (dialogShown.get()) {
                    return;
                }
                AdScheduler.getInstance().runOnBackground(() -> handleConfig(data));
            }

            private void resetState() {
                if (getConfigCallback() != null) {
                    getConfigCallback().onNotShown();
                    getConfigCallback().onFinished(false);
                }
                if (listener != null) {
                    listener.onNotShown();
                    listener.onFinished(false);
                }
                listener = null;
                dialogShown.set(false);
            }

            // If the update is forced, only the version decides. If it is skippable, the version
            // must match and the show limit must not be reached; for example, max 3 with
            // shownCount 3 blocks it. Otherwise the latest activity's launch intent must carry a
            // looked-up action and category.
            private void handleConfig(ConfigData data) {
                updateInfo = data;
                boolean shouldUpdate = false;
                if (hasUpdate()) {
                    if (isForced()) {
                        shouldUpdate = checkVersion(BaseApplication.getAppContext());
                    } else if (isSkippable()) {
                        shouldUpdate = checkVersion(BaseApplication.getAppContext()) && !isOutOfRange();
                    } else if (isActivityAlive()) {
                        Intent intent = activityRef.get().getIntent();
                        if (intent != null
                                && checkVersion(BaseApplication.getAppContext())
                                && ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}).equals(intent.getAction())
                                && intent.hasCategory(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}))) {
                            shouldUpdate = true;
                        }
                    }
                }
                // Copied into an effectively final local so the lambda can capture it.
                boolean finalShouldUpdate = shouldUpdate;
                AdScheduler.getInstance().runOnMain(() -> handleResult(finalShouldUpdate));
            }

            private void handleResult(boolean shouldShow) {
                // Uses the latest resumed activity, which may differ from the one whose resume
                // started this fetch.
                if (isActivityAlive() && shouldShow) {
                    new StringBuilder().append(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})).append(dialogShown.get());
                    if (!dialogShown.get()) {
                        runConfigAction();
                        showUpdateDialog(activityRef.get());
                        // Counted after the show attempt; isOutOfRange compares this against the
                        // maximum.
                        shownCount++;
                    }
                } else {
                    ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                    if (getConfigCallback() != null) {
                        getConfigCallback().onNotShown();
                        getConfigCallback().onFinished(false);
                    }
                    if (listener != null) {
                        listener.onNotShown();
                        listener.onFinished(false);
                    }
                    listener = null;
                    dialogShown.set(false);
                }
            }
        });
    }

    /**
     * Dismisses only when the activity can still host a window; otherwise it just clears the flag
     * and leaves the dialog field as it is.
     */
    public void dismissDialog(Activity activity) {
        try {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && !activity.isRestricted()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            } else {
                dialogShown.set(false);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Whatever happened above, the flag ends false so that fetches can run again.
        dialogShown.set(false);
    }
}
