package interstitial;

/**
 * The home screen's interstitial manager: ads/interstitial/InterstitialManager.
 */
public final class InterstitialManager {
    public static ads.interstitial.InterstitialManager getInstance() {
        return ads.interstitial.InterstitialManager.getInstance();
    }
}
