package ads.core;

import androidx.annotation.Nullable;

import app.nativead.NativeAdInstance;
import app.nativead.NativeAdBuilder;

import java.util.List;

/**
 * Load listener that also builds native ads and receives click, close,
 * impression and open events.
 */
public interface FullAdListener<ad extends AdInstance> extends AdLoadListener<ad> {

    @Nullable
    NativeAdBuilder<?> buildNativeAd(List<? extends NativeAdInstance> ads);


    default void onAdClosed() {
    }

    default void onAdClicked() {
    }

    default void onAdImpression() {
    }

    default void onAdOpened() {
    }

    /** The banner manager's name for buildNativeAd. */
    @Nullable
    default NativeAdBuilder<?> onItems(List<? extends NativeAdInstance> ads) {
        return buildNativeAd(ads);
    }

}
