package ads.core;

/**
 * Base of every loader's config: whether a failed load is retried.
 */
public abstract class BaseAd {
    public boolean retryAllowed = true;

    public boolean isRetryAllowed(int mode) {
        return retryAllowed;
    }
}
