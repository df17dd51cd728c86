/*
 * Wraps one loaded ad, either an interstitial or an app-open ad, with a numeric type tag. Each
 * constructor fills one ad field and sets the other to null. release does nothing.
 */
package app.ads.manager;

import ads.appopen.api.AppOpenAd;
import ads.core.AdInstance;
import ads.interstitial.api.InterstitialAd;

public class AdHolder implements AdInstance {
    public InterstitialAd ad;
    public long loadedAt = 0;
    public AppOpenAd adupgraded;
    public int adType;

    public AdHolder(int adType, InterstitialAd ad) {
        adupgraded = null;
        this.adType = adType;
        this.ad = ad;
    }

    public AdHolder(int adType, AppOpenAd ad) {
        this.ad = null;
        this.adType = adType;
        this.adupgraded = ad;
    }

    @Override
    public void release() {
    }
}
