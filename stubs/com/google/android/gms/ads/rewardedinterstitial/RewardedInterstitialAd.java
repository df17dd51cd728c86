package com.google.android.gms.ads.rewardedinterstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandIn;

/**
 * Stand-in for a Google Mobile Ads rewarded interstitial: load answers no fill on the main looper
 * unless a test made the stand-in fill.
 */
public class RewardedInterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        StandIn.load(callback, RewardedInterstitialAd::new);
    }
}
