package app.nativead;

import androidx.annotation.Nullable;

import ads.core.FullAdListener;

/**
 * A full-ad listener that may return null from createRenderer for a given ad.
 */
public interface NativeAdRendererFactory extends FullAdListener<NativeAd2> {
    @Nullable
    NativeAdBuilder<?> createRenderer(NativeAd2 component);
}
