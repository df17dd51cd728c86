package ads.core;

/**
 * A placement: the ad info it loads, with a placement config of type T.
 */
public class AdPlacement<T> {
    public AdInfo adUnit;

    public AdInfo getAdUnit() {
        return adUnit;
    }

    public AdInfo getAdInfo() {
        return adUnit;
    }
}
