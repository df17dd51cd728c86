package ads.core;

/**
 * Base of a show request: the ad info it shows.
 */
public abstract class BaseAdState {
    public AdInfo adInfo;

    public AdInfo getAdInfo() {
        return adInfo;
    }
}
