package ads.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * A load request of a placement-based loader: the container it fills (tagged with the cache key),
 * the view whose visibility follows the drawers, and the placement name. isRefresh/isPending is
 * the inherited force flag; isPreloaded/isCached marks a request made ahead of any container.
 */
public abstract class AdLoadResult extends AdRequestParams {
    public ViewGroup container;
    public View boundView;
    public String key;
    public boolean showing;
    public long timestamp;

    public ViewGroup getContainer() {
        return container;
    }

    public ViewGroup getView() {
        return container;
    }

    public void attachContainer(ViewGroup container) {
        this.container = container;
    }

    public void attachGroup(ViewGroup container) {
        attachContainer(container);
    }

    public View getBoundView() {
        return boundView;
    }

    public void bindView(View view) {
        boundView = view;
    }

    public String getKey() {
        return key;
    }

    public String getPlacementId() {
        return key;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isRefresh() {
        return forceLoad;
    }

    public boolean isPending() {
        return forceLoad;
    }

    public boolean isPreloaded() {
        return false;
    }

    public boolean isCached() {
        return isPreloaded();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLoadTime(long loadTime) {
        setTimestamp(loadTime);
    }

    public void markRequested() {
        setTimestamp(System.currentTimeMillis());
    }

    public void startRequest() {
        markRequested();
    }

    public void destroy() {
        container = null;
        boundView = null;
    }

    public void release() {
        destroy();
    }
}
