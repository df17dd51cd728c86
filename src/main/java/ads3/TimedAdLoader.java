/*
 * Tests whether more time than an interval has passed since the shared last-shown time, by default
 * the manager's minimum interval.
 */
package ads3;

import ads.core.AdInstance;
import ads.core.AdLoadListener;
import ads.core.AdManager;
import ads.core.LoadRequest;
import ads.core.TimedAdConfig;
import ads.core.TimedAdState;
import ads.core.TypedAdListener;

public abstract class TimedAdLoader<A extends AdInstance, I extends AdInstance, LC extends LoadRequest, LCB extends AdLoadListener<I>, SCB extends TypedAdListener<I>, SC extends TimedAdState, IC extends TimedAdConfig> extends AdLoaderBase<A, I, LC, LCB, SCB, SC, IC> {
    public boolean isExpiredByDefault() {
        return isExpired(AdManager.getInstance().getSettings().getMinInterval());
    }

    public boolean isExpired(long expirationTime) {
        // The comparison is strict: with an interval of 30000 and exactly 30000 ms elapsed, it
        // returns false.
        return System.currentTimeMillis() - lastShownTimeMillis > expirationTime;
    }
}
