package ads.core;

/**
 * A placement: the ad info it loads, with a placement config of type T; a refresh (isCached to
 * the native manager) loads afresh even while a load is running.
 */
public class AdPlacement<T> {
    public AdInfo adUnit;
    public boolean refresh;

    public AdInfo getAdUnit() {
        return adUnit;
    }

    public AdInfo getAdInfo() {
        return adUnit;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isCached() {
        return refresh;
    }

    public void startLoading() {
        adUnit.setPrimaryRequestedAtMillis(System.currentTimeMillis());
    }
}
