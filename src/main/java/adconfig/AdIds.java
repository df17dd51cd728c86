package adconfig;

import ads.core.AdInfo;

/**
 * The app's ad units. Their ids are keys of the stand-in ad network (the app's own unit ids are
 * not in the tree); rewardId is the rewarded unit the reward screens load and show.
 */
public final class AdIds {
    public static final AdInfo appOpenId = new AdInfo().setPrimaryAdUnitId("app_open");
    public static final AdInfo interstitialId = new AdInfo().setPrimaryAdUnitId("interstitial");
    public static final AdInfo rewardId = new AdInfo().setPrimaryAdUnitId("rewarded");
    public static final AdInfo rewardedInterstitialId = new AdInfo().setPrimaryAdUnitId("rewarded_interstitial");
    public static final AdInfo bannerId = new AdInfo().setPrimaryAdUnitId("banner");
}
