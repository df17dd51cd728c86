/*
 * Adapts the banner callback to the home tabs' names. Each inherited callback has a default that
 * forwards to a home-tab method, so implementers override only onAdLoaded, onAdFailed and
 * buildAdView.
 */
package ads.manager;

import androidx.annotation.Nullable;

import java.util.List;

import ads.core.AdErrorInfo;
import ads.core.AdInstance;
import app.nativead.NativeAdInstance;
import app.nativead.NativeAdBuilder;
import banner.BannerCallback;

/**
 * The home tabs' banner listener (banner.BannerCallback under their names).
 */
public interface AdListener extends BannerCallback {
    void onAdLoaded(AdResult result);

    void onAdFailed(AdErrorInfo error);

    @Nullable
    NativeAdBuilder<?> buildAdView(List<? extends NativeAdInstance> ads);

    @Override
    default void onLoaded(AdInstance ad) {
        // The cast requires every loaded banner delivered here to be an AdResult; any other
        // AdInstance throws ClassCastException.
        onAdLoaded((AdResult) ad);
    }

    @Override
    default void onError(AdErrorInfo error) {
        onAdFailed(error);
    }

    @Nullable
    @Override
    default NativeAdBuilder<?> buildNativeAd(List<? extends NativeAdInstance> ads) {
        return buildAdView(ads);
    }
}
