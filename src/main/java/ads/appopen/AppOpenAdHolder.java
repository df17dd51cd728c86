package ads.appopen;

import com.google.android.gms.ads.appopen.AppOpenAd;

import load.LoadedAd;

/**
 * A loaded app-open ad.
 */
public class AppOpenAdHolder implements LoadedAd {
    public final AppOpenAd appOpenAd;

    public AppOpenAdHolder(AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    public AppOpenAd getAppOpenAd() {
        return appOpenAd;
    }

    /** Show option 1 shows the ad in immersive mode. */
    public void setShowOptions(int options) {
        appOpenAd.setImmersiveMode(options == 1);
    }
}
