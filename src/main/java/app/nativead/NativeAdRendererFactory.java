package app.nativead;

import androidx.annotation.Nullable;

import java.util.List;

import ads.core.FullAdListener;

/**
 * A full-ad listener that may return null from createRenderer for a given ad.
 */
public interface NativeAdRendererFactory extends FullAdListener<NativeAd2> {
    @Nullable
    NativeAdBuilder<?> createRenderer(NativeAd2 component);

    /** The native manager's name for buildNativeAd. */
    @Nullable
    default NativeAdBuilder<?> selectBinder(List<? extends NativeAd2> ads) {
        return buildNativeAd(ads);
    }
}
