package ads.core;

import androidx.annotation.Nullable;

import app.nativead.NativeAd2;
import app.nativead.NativeAdBuilder;

import java.util.List;

/**
 * Load listener that also builds native ads and receives click, close,
 * impression and open events.
 */
public interface FullAdListener<ad extends AdInstance> extends AdLoadListener<ad> {

    @Nullable
    NativeAdBuilder<?> buildNativeAd(List<? extends NativeAd2> ads);


    void onAdClosed();

    void onAdClicked();

    void onAdImpression();

    void onAdOpened();

}
