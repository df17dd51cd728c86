package ads.core;

/**
 * A load request: the ad info to load and whether a cached ad is bypassed. The loaders name the
 * flag forceLoad, forced, forceReload or loading.
 */
public abstract class AdRequestParams {
    public AdInfo adInfo;
    public boolean forceLoad;

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    public boolean isForced() {
        return forceLoad;
    }

    public void setForced(boolean forced) {
        forceLoad = forced;
    }

    public boolean isForceReload() {
        return forceLoad;
    }

    public void setForceReload(boolean forceReload) {
        forceLoad = forceReload;
    }

    public boolean isLoading() {
        return forceLoad;
    }

    public void setLoading(boolean loading) {
        forceLoad = loading;
    }
}
