/*
 * Adds an enabled flag, true by default, to BaseAd.
 */
package ads.core;

public abstract class AbstractEnabledAd extends BaseAd {
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
