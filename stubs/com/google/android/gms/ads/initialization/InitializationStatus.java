package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads initialization status (used as a type only).
 */
public interface InitializationStatus {
}
