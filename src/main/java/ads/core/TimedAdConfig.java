package ads.core;

/**
 * The config of a loader that spaces its ads in time.
 */
public abstract class TimedAdConfig extends AbstractEnabledAd {
}
