package app.nativead;

import ads.core.AdInstance;
import nativead.NativeAdItem;

/**
 * Native ad instance that also supplies media content, a media view and extra data.
 */
public interface NativeAd2 extends AdInstance, NativeAdItem {
        MediaContent getMediaContent();
        Object getExtraData();
        NativeAdView2 getMediaView();
        }
