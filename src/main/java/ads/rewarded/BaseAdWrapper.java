package ads.rewarded;

import ads.core.AdInstance;

/**
 * A loaded rewarded format; markShown is its load hook.
 */
public abstract class BaseAdWrapper implements AdInstance {
    public abstract void markShown();

    @Override
    public void onLoaded() {
        markShown();
    }
}
