package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for a Google Mobile Ads reward (used as a type only).
 */
public interface RewardItem {
}
