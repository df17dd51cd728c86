package adcore;

/**
 * A failed ad load as the interstitial and banner screens name it; the ad layer's errors are
 * ads.core.AdErrorInfo.
 */
public interface AdLoadError {
}
