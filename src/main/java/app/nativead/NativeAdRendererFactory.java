/*
 * Listener for native ad instances that also turns one ad into a builder; either method may give
 * null.
 */
package app.nativead;

import androidx.annotation.Nullable;

import java.util.List;

import ads.core.FullAdListener;

public interface NativeAdRendererFactory extends FullAdListener<NativeAdInstance> {
    @Nullable
    NativeAdBuilder<?> createRenderer(NativeAdInstance component);

    /** The native manager's name for buildNativeAd. */
    @Nullable
    default NativeAdBuilder<?> selectBinder(List<? extends NativeAdInstance> ads) {
        // Delegates to the inherited buildNativeAd, so both give the same result unless this
        // method is overridden.
        return buildNativeAd(ads);
    }
}
