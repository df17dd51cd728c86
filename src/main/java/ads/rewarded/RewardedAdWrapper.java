/*
 * Wraps an SDK rewarded ad as an AdHolder and records when it was last shown.
 */
package ads.rewarded;

import com.google.android.gms.ads.rewarded.RewardedAd;

import reward.AdHolder;

public class RewardedAdWrapper extends BaseAdWrapper implements AdHolder {

    public final RewardedAd ad;
    /**
     * Stays 0 until markShown runs, then holds the wall-clock milliseconds of the latest call.
     */
    public long timestamp = 0L;

    public RewardedAdWrapper(RewardedAd ad) {
        this.ad = ad;
    }

    public RewardedAd getAd() {
        return ad;
    }

    /**
     * Does nothing when the wrapped ad is null.
     */
    public void setImmersive(boolean enabled) {
        if (ad != null) ad.setImmersiveMode(enabled);
    }

    @Override
    public void markShown() {
        timestamp = System.currentTimeMillis();
    }
}
