/*
 * Keeps registries of load results, listeners, ad unit ids, statuses, load states and loaded ads,
 * and uses them to run delayed, self-retrying ad loads and to hide ad containers covered by an
 * open DrawerLayout, a panel window or the soft keyboard. Status and ad storage are keyed by
 * AdInfo when the config is in per-ad-unit mode and by container tag otherwise. loadDrawerAd files
 * a Runnable in pendingRunnables that reschedules itself until an ad unit id and a cached load
 * result exist and the container is not busy, then calls loadAd. attachDrawListener registers a
 * draw listener that runs handleDraw and applyDrawerPolicy on each draw, with behaviour chosen by
 * the config mode, where mode 0 turns it off. loadPlacements walks the configured placements one
 * at a time through pendingPlacements and runs onComplete once the last one loads or fails.
 */
package ads3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import ads.ConsentAdsManager;

import ads.core.AdConfig;
import ads.core.AdErrorInfo;
import ads.core.AdInfo;
import ads.core.AdInstance;
import ads.core.AdLoadResult;
import ads.core.AdPlacement;
import ads.core.AdSession;
import ads.core.FullAdListener;

import app.common.AnalyticsHelper;
import app.common.ConnectivityObserver;
import app.lifecycle2.BaseApplication;
import app.nativead.AdViewBinder;
import app.nativead.NativeAdInstance;
import app.nativead.NativeAdBuilder;

import com.google.android.gms.ads.AdListener;

import strings.StringDecoder;

import app.flags.AdRepository;

import threading.AdScheduler;

import ui.ActivityHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for ad managers that hide ad containers while an open drawer or another window covers them.
 */
public abstract class DrawerAdManager<A extends AdInstance, I extends AdInstance, PL extends AdPlacement<ads.config.AdConfig>, LC extends AdLoadResult, LCB extends FullAdListener<I>, IC extends AdConfig<PL>> extends BaseEventReporter<A, I, LC, LCB, IC> implements AdViewBinder {

    /**
     * Scheduled retry runnables from loadDrawerAd, keyed by AdInfo; cancelPendingLoad looks them
     * up here to cancel them and isPending reports whether one exists.
     */
    public final HashMap<AdInfo, Runnable> pendingRunnables = new HashMap<>();

    /**
     * Placements still waiting in the chain started by loadPlacements; each listener callback pops
     * the head, and a new loadPlacements call clears whatever is left.
     */
    public final ArrayList<PL> pendingPlacements = new ArrayList<>();
    /**
     * Tags of containers currently set GONE by applyOverlayVisibility or applyDrawerVisibility;
     * handleDraw keeps processing these tags even though their views are not shown, so they can be
     * made visible again.
     */
    public final ArrayList<String> hiddenTags = new ArrayList<>();

    /**
     * Held weakly so the manager does not keep the callback alive; getCallback returns null once
     * it has been collected or was never set.
     */
    public WeakReference<LCB> callbackRef = null;
    /**
     * Used only in per-ad-unit mode by setStatus, getStatus and removeStatus; statusByAdUnit holds
     * the same values keyed by tag in the other mode.
     */
    public ArrayMap<AdInfo, Integer> adInfoStatuses = new ArrayMap<>();
    public ArrayMap<String, Integer> statusByAdUnit = new ArrayMap<>();
    /**
     * Load results keyed by container tag; the retry runnable in loadDrawerAd also looks them up
     * by ad unit id.
     */
    public HashMap<String, LC> loadResults = new HashMap<>();
    public HashMap<AdInfo, AdListener> adListeners = new HashMap<>();
    public ArrayMap<String, LCB> fullAdListeners = new ArrayMap<>();
    /**
     * Ads keyed by tag, read and written by storeAd, takeAd and findAd only when per-ad-unit mode
     * is off.
     */
    public ArrayMap<String, A> ads = new ArrayMap<>();
    public ArrayMap<AdInfo, String> adUnitIds = new ArrayMap<>();
    /**
     * Per-tag load state; a missing entry reads as 0, states 2 and 3 count as busy, and handleDraw
     * acts only on state 1.
     */
    public ArrayMap<String, Integer> loadStates = new ArrayMap<>();

    /**
     * Set and cleared under lock in handleDraw so a call arriving while the visibility switch is
     * already running returns at once.
     */
    public boolean updating = false;

    public synchronized void putLoadResult(String tag, LC result) {
        loadResults.put(tag, result);
    }

    @Nullable
    public synchronized LC getLoadResult(String tag) {
        return loadResults.get(tag);
    }

    @Nullable
    public synchronized LC removeLoadResult(String tag) {
        return loadResults.remove(tag);
    }

    /**
     * Compares AdInfo by reference, so only a result holding the very same instance matches; an
     * equal but distinct AdInfo returns false.
     */
    public synchronized boolean hasLoadResult(AdInfo adInfo) {
        for (Map.Entry<String, LC> entry : loadResults.entrySet()) {
            if (entry.getValue().getAdInfo() == adInfo) return true;
        }
        return false;
    }

    public synchronized void putFullAdListener(String tag, LCB listener) {
        if (fullAdListeners != null) {
            fullAdListeners.put(tag, listener);
        }
    }

    @Nullable
    public synchronized LCB getFullAdListener(String tag) {
        return fullAdListeners.get(tag);
    }

    public synchronized void removeFullAdListener(String tag) {
        fullAdListeners.remove(tag);
    }

    public synchronized void putAdListener(AdInfo adInfo, AdListener listener) {
        if (adListeners != null) {
            adListeners.put(adInfo, listener);
        }
    }

    @Nullable
    public synchronized AdListener getAdListener(AdInfo adInfo) {
        return adListeners.get(adInfo);
    }

    public synchronized void removeAdListener(AdInfo adInfo) {
        adListeners.remove(adInfo);
    }

    /**
     * The key is chosen by config mode: the AdInfo in per-ad-unit mode, otherwise the tag, so the
     * other argument is ignored and may be null.
     */
    public synchronized void setStatus(AdInfo adInfo, String tag, int status) {
        if (((AdConfig) getConfig()).isPerAdUnitMode()) {
            adInfoStatuses.put(adInfo, status);
        } else {
            statusByAdUnit.put(tag, status);
        }
    }

    /**
     * Returns -1 when nothing is stored under the active key; canLoad treats -1 the same as status
     * 2.
     */
    public synchronized int getStatus(AdInfo adInfo, String tag) {
        if (((AdConfig) getConfig()).isPerAdUnitMode()) {
            if (adInfoStatuses.get(adInfo) == null) return -1;
            return adInfoStatuses.get(adInfo);
        } else {
            if (statusByAdUnit.get(tag) == null) return -1;
            return statusByAdUnit.get(tag);
        }
    }

    public synchronized void removeStatus(AdInfo adInfo, String tag) {
        if (((AdConfig) getConfig()).isPerAdUnitMode()) {
            adInfoStatuses.remove(adInfo);
        } else {
            statusByAdUnit.remove(tag);
        }
    }

    public synchronized void setCallback(LCB callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public synchronized LCB getCallback() {
        return callbackRef == null ? null : callbackRef.get();
    }

    public synchronized void putAdUnitId(AdInfo adInfo, String adUnitId) {
        adUnitIds.put(adInfo, adUnitId);
    }

    public synchronized String getAdUnitId(AdInfo adInfo) {
        return adUnitIds.get(adInfo);
    }

    public synchronized void removeAdUnitId(AdInfo adInfo) {
        adUnitIds.remove(adInfo);
    }

    /**
     * In per-ad-unit mode the ad goes through putAd keyed by AdInfo, otherwise into ads by tag;
     * takeAd mirrors this and removes the entry it returns.
     */
    public synchronized void storeAd(AdInfo adInfo, String tag, A ad) {
        if (((AdConfig) getConfig()).isPerAdUnitMode()) {
            putAd(adInfo, ad);
        } else {
            ads.put(tag, ad);
        }
    }

    @Nullable
    public synchronized A takeAd(AdInfo adInfo, String tag) {
        if (((AdConfig) getConfig()).isPerAdUnitMode()) {
            return removeAd(adInfo);
        }
        return ads.remove(tag);
    }

    /**
     * A null adInfo returns null in either mode. In per-ad-unit mode it checks getAd first, then
     * scans loadedAds for the same AdInfo instance with a non-null value and copies the match in
     * with putAd so the next lookup hits directly; in the other mode it reads ads by tag.
     */
    public A findAd(AdInfo adInfo, String tag) {
        if (adInfo == null) return null;
        if (((AdConfig) getConfig()).isPerAdUnitMode()) {
            if (getAd(adInfo) != null) return getAd(adInfo);
            // Fall back to the cached ads and register the match
            for (Map.Entry entry : loadedAds.entrySet()) {
                if (adInfo == entry.getKey() && entry.getValue() != null) {
                    putAd(adInfo, (A) entry.getValue());
                    return (A) entry.getValue();
                }
            }
            return null;
        }
        return ads.get(tag);
    }

    public synchronized void setLoadState(String tag, int state) {
        loadStates.put(tag, state);
    }

    public synchronized int getLoadState(String tag) {
        return loadStates.get(tag) == null ? 0 : loadStates.get(tag);
    }

    public synchronized void removeLoadState(String tag) {
        loadStates.remove(tag);
    }

    /**
     * For example state 2 or 3 gives true, while 0 (no entry) or 1 gives false; a busy tag makes
     * the loadDrawerAd runnable reschedule.
     */
    public synchronized boolean isBusy(String tag) {
        return getLoadState(tag) == 2 || getLoadState(tag) == 3;
    }

    // -------------------------------------------------------------------------
    // Abstract hooks
    // -------------------------------------------------------------------------

    public abstract void loadPlacementAd(PL placement, @Nullable FullAdListener listener);

    public boolean isPending(AdInfo adInfo) {
        return pendingRunnables.get(adInfo) != null;
    }

    /**
     * Loadable when the status is 2 or nothing is recorded (-1); status 0 or 1, for instance,
     * returns false.
     */
    public boolean canLoad(AdInfo adInfo, String tag) {
        return getStatus(adInfo, tag) == 2 || getStatus(adInfo, tag) == -1;
    }

    /**
     * When the session's ad unit id has a cached analytics key, the per-unit timeout from
     * AdRepository is written into the config and returned; otherwise the config's retry interval
     * is returned. loadDrawerAd uses the result as the first delay before its runnable runs.
     */
    public long resolveTimeout() {
        AdSession session = ConsentAdsManager.getInstance().getSession();
        if (session != null) {
            String adUnitId = session.getAdUnitId();
            if (AnalyticsHelper.hasCachedKey(adUnitId)) {
                long newTimeout = AdRepository.getInstance().getTimeoutMillis(adUnitId);
                ((AdConfig) getConfig()).setTimeoutMillis(newTimeout);
                return newTimeout;
            }
        }
        return ((AdConfig) getConfig()).getRetryIntervalMillis();
    }

    public boolean isLoadExpired(AdInfo adInfo) {
        // For example an ad loaded at 1000 ms with a load timeout of 5000 ms counts as expired
        // from 6000 ms on, since 6000 - 1000 = 5000 is not below the timeout.
        return System.currentTimeMillis() - adInfo.getPrimaryLoadedAtMillis() >= ((AdConfig) getConfig()).getLoadTimeoutMillis();
    }

    // -------------------------------------------------------------------------
    // Ad Load api
    // -------------------------------------------------------------------------

    public synchronized void loadDrawerAd(final Context context, final LC adLoadResult, final LCB listener) {
        final AdInfo adInfo = adLoadResult.getAdInfo();
        // Cancels any runnable already filed for this AdInfo, so one AdInfo has at most one retry
        // loop running.
        cancelPendingLoad(adInfo);
        // With consent disabled nothing is scheduled and the listener is not called.
        if (!ConsentAdsManager.getInstance().isConsentEnabled()) {
            return;
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        // Held weakly so a queued runnable does not keep an Activity or other context alive while
        // it waits.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        if (context == null || contextRef.get() == null) {
            if (listener != null) listener.onAdFailedToLoad(null);
            return;
        }
        // Wrap into 1 Runnable then save it in the pending map
        Runnable runnable = new Runnable() {
            // The key this runnable is filed under in pendingRunnables, used to cancel itself once
            // the load starts.
            private final AdInfo originalCheckAdInfo = adInfo;

            @Override
            public void run() {
                // the delay may fire after the context was cleared
                if (contextRef.get() == null) {
                    if (listener != null) listener.onAdFailedToLoad(null);
                    return;
                }

                synchronized (lock) {
                    // Ad unit id registered for the AdInfo through putAdUnitId; while it is empty
                    // the runnable reschedules itself at the retry interval.
                    String adUnitId = getAdUnitId(adLoadResult.getAdInfo());
                    if (TextUtils.isEmpty(adUnitId)) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        AdScheduler.getInstance().schedule(this, ((AdConfig) getConfig()).getRetryIntervalMillis());
                        return;
                    }
                    // The load result is looked up by ad unit id; when none exists the loop ends
                    // without calling the listener and the runnable stays in pendingRunnables.
                    LC cachedAdLoadResult = getLoadResult(adUnitId);
                    if (cachedAdLoadResult == null) return;
                    // Loads only when the network is available and either no consent form exists
                    // or the app is in the foreground; otherwise it falls through to the
                    // reschedule below.
                    if ((ConsentAdsManager.getInstance().getConsentForm() == null || !BaseApplication.isInBackground()) && ConnectivityObserver.isNetworkAvailable(contextRef.get())) {
                        String tag = getTagOf(cachedAdLoadResult);
                        if (!isBusy(tag)) {
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            // Flags are set before loadAd starts, and cancelPendingLoad drops this
                            // runnable from the pending map so no further retry runs for this
                            // AdInfo.
                            cachedAdLoadResult.setLoading(true);
                            cachedAdLoadResult.setShowing(true);
                            cancelPendingLoad(originalCheckAdInfo);
                            loadAd(contextRef.get().getApplicationContext(), cachedAdLoadResult, listener);
                            return;
                        }
                    }
                    // Still loading or not allowed yet: retry later
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    // Reached when the app is in the background with a consent form, the network
                    // is down, or the tag is busy; the same runnable runs again after the retry
                    // interval.
                    AdScheduler.getInstance().schedule(this, ((AdConfig) getConfig()).getRetryIntervalMillis());
                }
            }
        };
        // Replaces any entry for the AdInfo so the map always holds the runnable that is actually
        // scheduled.
        pendingRunnables.remove(adInfo);
        pendingRunnables.put(adInfo, runnable);
        AdScheduler.getInstance().schedule(runnable, resolveTimeout());
    }

    /**
     * Only acts when a runnable is filed for the AdInfo; it is removed from the scheduler and from
     * the map together.
     */
    public synchronized void cancelPendingLoad(AdInfo adInfo) {
        if (pendingRunnables.get(adInfo) != null) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            AdScheduler.getInstance().cancel(pendingRunnables.get(adInfo));
            pendingRunnables.remove(adInfo);
        }
    }

    // -------------------------------------------------------------------------
    // Bind view
    // -------------------------------------------------------------------------

    public void attachDrawListener(final ViewGroup group) {
        if (!ConsentAdsManager.getInstance().isConsentEnabled()) {
            return;
        }
        // Mode 0 turns off all view handling; an untagged or empty-tagged group is ignored because
        // the tag identifies it in loadResults and loadStates.
        if (((AdConfig) getConfig()).getMode() == 0) return;
        if (group == null || group.getTag() == null) return;
        String tag = group.getTag().toString();
        if (tag.isEmpty()) return;
        // Removes the listener registered under this tag first, then adds the new one under the
        // same tag, so attaching twice does not run handleDraw twice per draw.
        removeDrawListener(group);
        ViewTreeObserver.OnDrawListener drawListener = new ViewTreeObserver.OnDrawListener() {
            private final String unitId = tag;

            @Override
            public void onDraw() {
                // Runs on every draw of the current activity's views, updating this container's
                // visibility and then the page-wide policy.
                handleDraw(group, unitId);
                applyDrawerPolicy();
            }
        };
        ActivityHelper.addOnDrawListener(ActivityHelper.getCurrentActivity(), tag, drawListener);
    }

    public void handleDraw(ViewGroup group, String tag) {
        if (((AdConfig) getConfig()).getMode() == 0) return;
        if (ActivityHelper.getCurrentActivity() == null || group == null) return;

        // Nothing happens until a load result is stored under the container's tag.
        LC adLoadResult = getLoadResult(tag);
        if (adLoadResult == null) {
            return;
        }
        // The group is bound to the load result the first time it is drawn, and later draws reuse
        // that view.
        if (adLoadResult.getBoundView() == null) {
            adLoadResult.bindView(group);
        }
        // Only state 1 goes on to the visibility checks.
        if (getLoadState(tag) != 1) {
            return;
        }
        // Views that are not shown are skipped unless this class hid them, since a container set
        // GONE is never shown and would otherwise never be made visible again.
        if (!hiddenTags.contains(tag) && !adLoadResult.getBoundView().isShown()) {
            return;
        }
        synchronized (lock) {
            if (updating) return;
            updating = true;

            int adMode = ((AdConfig) getConfig()).getMode();
            // Mode 2 checks only the drawer, mode 3 checks only overlay windows when there are
            // any, and mode 1 checks overlays when present and falls back to the drawer otherwise.
            switch (adMode) {
                case 2:
                    applyDrawerVisibility(ActivityHelper.getCurrentActivity(), adLoadResult.getBoundView(), tag);
                    break;
                case 3:
                    HashMap<WindowManager.LayoutParams, View> map = ActivityHelper.getOverlayParams(ActivityHelper.getCurrentActivity());
                    if (!map.isEmpty()) {
                        applyOverlayVisibility(map, adLoadResult.getBoundView(), tag);
                    }
                    map.clear();
                    break;
                case 1:
                    HashMap<WindowManager.LayoutParams, View> overlays = ActivityHelper.getOverlayParams(ActivityHelper.getCurrentActivity());
                    if (!overlays.isEmpty()) {
                        applyOverlayVisibility(overlays, adLoadResult.getBoundView(), tag);
                    } else {
                        applyDrawerVisibility(ActivityHelper.getCurrentActivity(), adLoadResult.getBoundView(), tag);
                    }
                    overlays.clear();
                    break;
            }
            updating = false;
        }
    }

    public void removeDrawListener(ViewGroup group) {
        if (group == null || group.getTag() == null) return;
        String tag = group.getTag().toString();
        ActivityHelper.removeOnDrawListener(ActivityHelper.getCurrentActivity(), tag);
    }

    /**
     * Returns "" without a container; a missing or empty tag is replaced with generateRequestId so
     * the container gets a stable key for the maps.
     */
    public String getOrCreateTag(LC adLoadResult) {
        if (adLoadResult.getContainer() == null) return "";
        if (adLoadResult.getContainer().getTag() == null || adLoadResult.getContainer().getTag().equals("")) {
            adLoadResult.getContainer().setTag(generateRequestId());
        }
        return adLoadResult.getContainer().getTag().toString();
    }

    /**
     * Unlike getOrCreateTag it never assigns a tag and returns "" when the result, container or
     * tag is missing.
     */
    public String getTagOf(LC adLoadResult) {
        if (adLoadResult == null || adLoadResult.getContainer() == null || adLoadResult.getContainer().getTag() == null)
            return "";
        return adLoadResult.getContainer().getTag().toString();
    }

    public final void applyOverlayVisibility(HashMap<WindowManager.LayoutParams, View> map, View container, String tag) {
        // The loop stops at the first deciding window: a panel-type window intersecting the
        // container stops it with show still false, and a non-panel window whose view tree
        // contains the container sets show to true. A panel that does not intersect lets the scan
        // go on, and if no window decides, the container is hidden.
        boolean show = false;
        if (!map.isEmpty()) {
            for (Map.Entry<WindowManager.LayoutParams, View> mapEntry : map.entrySet()) {
                if (mapEntry.getKey().type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                    // A panel over the container hides it
                    if (intersects(mapEntry.getValue(), container))
                        break;
                } else {
                    if (containsView(mapEntry.getValue(), container)) {
                        show = true;
                        break;
                    }
                }
            }
        }
        // The outcome is recorded in hiddenTags so handleDraw keeps visiting hidden containers.
        if (show) {
            hiddenTags.remove(tag);
            container.setVisibility(View.VISIBLE);
        } else {
            if (!hiddenTags.contains(tag)) hiddenTags.add(tag);
            container.setVisibility(View.GONE);
        }
    }

    public final void applyDrawerVisibility(Activity activity, View view, String tag) {
        // The view is hidden only when it lies in a DrawerLayout's tree, the start or end drawer
        // is open, and the view is not inside a drawer child; every other case shows it and clears
        // its tag.
        DrawerLayout drawerLayout = findDrawerLayout(activity.getWindow().getDecorView());
        if (drawerLayout != null) {
            boolean isInsideDrawer = containsView(drawerLayout, view);
            if (isInsideDrawer) {
                boolean isLeftDrawerOpen = drawerLayout.isDrawerOpen(GravityCompat.START);
                boolean isRightDrawerOpen = drawerLayout.isDrawerOpen(GravityCompat.END);
                if (isLeftDrawerOpen || isRightDrawerOpen) {
                    boolean isViewInsideDrawer = isViewInDrawer(drawerLayout, view);
                    if (!isViewInsideDrawer) {
                        if (!hiddenTags.contains(tag)) hiddenTags.add(tag);
                        view.setVisibility(View.GONE);
                        return;
                    }
                }
            }
        }
        hiddenTags.remove(tag);
        view.setVisibility(View.VISIBLE);
    }

    public void applyDrawerPolicy() {
        // Runs only when isDrawerAdVisible finds a match: mode 2 hides matches when a drawer is
        // open, mode 3 hides them when a non-panel overlay exists, mode 1 runs the keyboard,
        // overlay and drawer checks, and mode 4 only the keyboard check.
        if (((AdConfig) getConfig()).getMode() == 0) return;
        // Check an ad and hide it
        if (isDrawerAdVisible()) {
            int adMode = ((AdConfig) getConfig()).getMode();
            switch (adMode) {
                case 2:
                    hideDrawerIfOpen();
                    break;
                case 3:
                    hideDrawers();
                    break;
                case 1:
                    checkKeyboardShown();
                    hideDrawers();
                    hideDrawerIfOpen();
                    break;
                case 4:
                    checkKeyboardShown();
                    break;
            }
        }
    }

    /**
     * Depth-first search that returns the first DrawerLayout in child order, starting from the
     * view itself; for example, passing a decor view finds the outermost drawer in the layout.
     */
    public final DrawerLayout findDrawerLayout(View view) {
        if (view == null) return null;
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DrawerLayout drawerLayout = findDrawerLayout(((ViewGroup) view).getChildAt(i));
                if (drawerLayout != null) {
                    return drawerLayout;
                }
            }
        }
        return null;
    }

    public final boolean containsView(View parent, View child) {
        if (parent == child) return true;
        if (parent instanceof ViewGroup) {
            // Checking direct children with indexOfChild first answers the common case before
            // recursing into each child.
            if (((ViewGroup) parent).indexOfChild(child) >= 0) return true;
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                if (containsView(((ViewGroup) parent).getChildAt(i), child)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isViewInDrawer(DrawerLayout drawerLayout, View view) {
        if (drawerLayout != null) {
            try {
                // The method is found by reflection on DrawerLayout, takes a View, and its name
                // comes from StringDecoder; its int result is read as that child's gravity.
                Method method = DrawerLayout.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), View.class);
                method.setAccessible(true);
                for (int i = 0; i < drawerLayout.getChildCount(); i++) {
                    View drawerView = drawerLayout.getChildAt(i);
                    int gravity = (int) method.invoke(drawerLayout, drawerView);
                    // A child counts as a drawer when its gravity is start, left, end or right,
                    // and the view must lie inside that child; any reflection failure is caught,
                    // so the method returns false.
                    if ((gravity == GravityCompat.START || gravity == Gravity.LEFT ||
                            gravity == GravityCompat.END || gravity == Gravity.RIGHT) && containsView(drawerView, view)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isDrawerAdVisible() {
        if (ActivityHelper.getCurrentActivity() == null) return false;
        if (!ActivityHelper.isAvailable(ActivityHelper.getCurrentActivity())) return false;

        synchronized (lock) {
            // A view matches when its simple class name contains one decoded name, it or one of
            // its descendants has another decoded fully qualified class name, and it is VISIBLE;
            // the first match returns true.
            ArrayList<View> views = ActivityHelper.getAllViews(ActivityHelper.getCurrentActivity());
            if (views.isEmpty()) return false;
            for (View view : views) {
                String viewParent = view.getClass().getSimpleName();
                if (viewParent.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    boolean hasChild = hasChildOfClass(view, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (hasChild) {
                        int visible = view.getVisibility();
                        if (visible == View.VISIBLE) return true;
                    }
                }
            }
        }
        return false;
    }

    public void hideDrawerViews() {
        if (((AdConfig) getConfig()).getMode() == 0) return;
        if (ActivityHelper.getCurrentActivity() == null) return;
        if (!ActivityHelper.isAvailable(ActivityHelper.getCurrentActivity())) return;
        // Uses the same match as isDrawerAdVisible but sets each matching VISIBLE view to GONE
        // instead of reporting it.
        synchronized (lock) {
            ArrayList<View> views = ActivityHelper.getAllViews(ActivityHelper.getCurrentActivity());
            if (!views.isEmpty()) {
                for (View view : views) {
                    String viewParent = view.getClass().getSimpleName();
                    if (viewParent.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        boolean hasChild = hasChildOfClass(view, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (hasChild) {
                            if (view.getVisibility() == View.VISIBLE) {
                                view.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    public void hideDrawerIfOpen() {
        // Expects a current activity, as it reads its window directly; the hiding happens only
        // while the start or end drawer is open.
        DrawerLayout drawerLayout = findDrawerLayout(ActivityHelper.getCurrentActivity().getWindow().getDecorView());
        if (drawerLayout != null) {
            boolean isLeftDrawerOpen = drawerLayout.isDrawerOpen(GravityCompat.START);
            boolean isRightDrawerOpen = drawerLayout.isDrawerOpen(GravityCompat.END);
            if (isLeftDrawerOpen || isRightDrawerOpen) {
                hideDrawerViews();
            }
        }
    }

    public final boolean hasChildOfClass(View view, String childQualifiedName) {
        // The view itself counts as a match, so a view of the named class returns true before any
        // children are checked.
        if (view.getClass().getName().equals(childQualifiedName)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasChildOfClass(((ViewGroup) view).getChildAt(i), childQualifiedName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void hideDrawers() {
        // hideDrawerViews is called once for each non-panel overlay entry; after the first call
        // the matched views are GONE, so later calls change nothing.
        HashMap<WindowManager.LayoutParams, View> layouts = ActivityHelper.getOverlayParams(ActivityHelper.getCurrentActivity());
        if (!layouts.isEmpty()) {
            for (Map.Entry<WindowManager.LayoutParams, View> entry : layouts.entrySet()) {
                if (entry.getKey().type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                    continue;
                }
                hideDrawerViews();
            }
        }
    }

    public boolean intersects(View v1, View v2) {
        // Compares the parts of both views visible on screen in global coordinates, so overlap is
        // judged by what is shown rather than by layout bounds.
        Rect r1 = new Rect();
        v1.getGlobalVisibleRect(r1);
        Rect r2 = new Rect();
        v2.getGlobalVisibleRect(r2);
        return Rect.intersects(r1, r2);
    }

    public void checkKeyboardShown() {
        if (ActivityHelper.getCurrentActivity() != null) {
            if (ActivityHelper.getCurrentActivity().getWindow() != null) {
                // The keyboard counts as shown when the visible frame is over 200px shorter than the decor view
                View rootView = ActivityHelper.getCurrentActivity().getWindow().getDecorView();
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // For example, a decor view 2000 px tall with a visible frame from 0 to 1200 gives
                // a difference of 800, which is over 200, so matching views are hidden.
                int heightDiff = rootView.getHeight() - (r.bottom - r.top);
                if (heightDiff > 200) {
                    hideDrawerViews();
                }
            }
        }
    }

    public boolean needsReload(LC adLoadResult) {
        // Same test as isLoadExpired, but a null result or a result without AdInfo also counts as
        // needing a reload.
        return adLoadResult == null || adLoadResult.getAdInfo() == null || System.currentTimeMillis() - adLoadResult.getAdInfo().getPrimaryLoadedAtMillis() >= ((AdConfig) getConfig()).getLoadTimeoutMillis();
    }

    // -------------------------------------------------------------------------
    // Full - Ad Listener
    // -------------------------------------------------------------------------

    public final void loadPlacement(PL placement, final Runnable onComplete) {
        // Success and error both advance the chain: each pops the next pending placement or, when
        // none is left, runs onComplete.
        FullAdListener<I> listener = new FullAdListener<I>() {
            @Override
            public void onLoaded(AdInstance ad) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (pendingPlacements.isEmpty()) {
                    onComplete.run();
                } else {
                    PL next = pendingPlacements.remove(0);
                    loadPlacement(next, onComplete);
                }
            }

            @Override
            public void onError(AdErrorInfo errorCode) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (pendingPlacements.isEmpty()) {
                    onComplete.run();
                } else {
                    PL next = pendingPlacements.remove(0);
                    loadPlacement(next, onComplete);
                }
            }

            @Nullable
            @Override
            public NativeAdBuilder buildNativeAd(List<? extends NativeAdInstance> adInfos) {
                // No native ad builder is supplied for these placement loads.
                return null;
            }
        };
        loadPlacementAd(placement, listener);
    }

    public void loadPlacements(final Runnable onComplete) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        // A leftover chain is discarded. For example, with placements A, B and C, A is loaded
        // here, its callback loads B, B's callback loads C, and C's callback runs onComplete once;
        // an empty list runs onComplete at once.
        pendingPlacements.clear();
        if (((AdConfig) getConfig()).getPlacements().isEmpty()) {
            onComplete.run();
        } else {
            pendingPlacements.addAll(((AdConfig) getConfig()).getPlacements());
            PL head = pendingPlacements.remove(0);
            loadPlacement(head, onComplete);
        }
    }

    @Override
    public void onAdReleased(AdInfo adInfo) {
        // Once the id is removed, a pending load runnable for this AdInfo finds no ad unit id and
        // keeps rescheduling itself.
        removeAdUnitId(adInfo);
    }

    /** Cancels the refresh scheduled for the container's request. */
    public void clearPending(String tag) {
        // The load result is found by container tag, and its AdInfo is the key used to cancel the
        // scheduled runnable; an unknown tag does nothing.
        LC request = getLoadResult(tag);
        if (request != null) {
            cancelPendingLoad(request.getAdInfo());
        }
    }
}
