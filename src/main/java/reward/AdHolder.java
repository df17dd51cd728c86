package reward;

import ads.core.AdInstance;

/**
 * A loaded rewarded ad.
 */
public interface AdHolder extends AdInstance {
}
