package ads.appopen.api;

import java.util.HashSet;
import java.util.Set;

import ads.core.AdInfo;
import ads.core.TimedAdConfig;
import app.lifecycle2.StateListener;

/**
 * The app-open config: its ad unit and placement, how long a loaded ad is kept, the delay before
 * showing on return, the HTTP timeout and show options, the dialog and lifecycle callbacks, the
 * show gate, the splash/loading dialog layouts and theme (-1 none) and the activities it never
 * shows over.
 */
public class AppOpenConfig extends TimedAdConfig {
    public AdInfo adInfo;
    public String placementId = "";
    public long expiryMillis = 14040000L;
    public long retryDelayMillis = 1000L;
    public int httpTimeoutMillis = 30000;
    public int requestFlags = 0;
    public ActivityCallback activityCallback;
    public ShowCallback showCallback;
    public StateListener lifecycleCallback;
    public ShowGate showGate = new ShowGate();
    public int splashLayoutId = -1;
    public int layoutId = -1;
    public int themeId = -1;
    public final Set<Class<?>> allowedActivities = new HashSet<>();

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public AdInfo getAdUnit() {
        return adInfo;
    }

    public String getPlacementId() {
        return placementId;
    }

    public long getExpiryMillis() {
        return expiryMillis;
    }

    public long getRetryDelayMillis() {
        return retryDelayMillis;
    }

    public int getHttpTimeoutMillis() {
        return httpTimeoutMillis;
    }

    public int getRequestFlags() {
        return requestFlags;
    }

    public ActivityCallback getActivityCallback() {
        return activityCallback;
    }

    public void setActivityCallback(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public ShowCallback getShowCallback() {
        return showCallback;
    }

    public StateListener getLifecycleCallback() {
        return lifecycleCallback;
    }

    public ShowGate getShowGate() {
        return showGate;
    }

    public int getSplashLayoutId() {
        return splashLayoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getThemeId() {
        return themeId;
    }

    public Set<Class<?>> getAllowedActivities() {
        return allowedActivities;
    }
}
