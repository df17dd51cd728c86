/*
 * Adapts the ads.manager.AdListener callbacks to the banner screen's own method names. Each
 * default method casts its argument and forwards it, so implementers write only
 * onAdLoaded(LoadedAd), onAdFailed(AdLoadError) and createNativeAd.
 */
package banner;

import androidx.annotation.Nullable;

import java.util.List;

import adcore.AdLoadError;
import ads.core.AdErrorInfo;
import ads.manager.AdListener;
import ads.manager.AdResult;
import app.nativead.NativeAdInstance;
import app.nativead.NativeAdBuilder;
import nativead.NativeAdItem;

/**
 * The DIY screen's banner listener (the home tabs' ads.manager.AdListener under its names).
 */
public interface BannerAdListener extends AdListener {
    void onAdLoaded(LoadedAd ad);

    void onAdFailed(AdLoadError error);

    @Nullable
    NativeAdBuilder<?> createNativeAd(List<? extends NativeAdItem> ads);

    @Override
    default void onAdLoaded(AdResult result) {
        // A result that is not a LoadedAd throws ClassCastException; the same holds below for an
        // error that is not an AdLoadError.
        onAdLoaded((LoadedAd) result);
    }

    @Override
    default void onAdFailed(AdErrorInfo error) {
        onAdFailed((AdLoadError) error);
    }

    @Nullable
    @Override
    default NativeAdBuilder<?> buildAdView(List<? extends NativeAdInstance> ads) {
        return createNativeAd(ads);
    }
}
