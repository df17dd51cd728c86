/*
 * Wraps an SDK rewarded interstitial ad as a LoadedInterstitialAd; timestamp stays 0 until
 * markShown stores the wall-clock milliseconds of its latest call.
 */
package ads.rewarded;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import model.LoadedInterstitialAd;

public class RewardedInterstitialAdWrapper extends BaseAdWrapper implements LoadedInterstitialAd {

    public final RewardedInterstitialAd ad;
    public long timestamp = 0L;

    public RewardedInterstitialAdWrapper(RewardedInterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void markShown() {
        timestamp = System.currentTimeMillis();
    }
}
