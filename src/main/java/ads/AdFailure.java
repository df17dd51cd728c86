package ads;

/**
 * A failed ad load as the reward screens name it; the ad layer's errors are ads.core.AdErrorInfo.
 */
public interface AdFailure {
}
