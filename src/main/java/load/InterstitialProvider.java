package load;

/**
 * Marks the interstitial loader.
 */
public interface InterstitialProvider {
}
