/*
 * Native ad item that adds media content, a media view and untyped extra data.
 */
package app.nativead;

import ads.core.AdInstance;
import nativead.NativeAdItem;

public interface NativeAdInstance extends AdInstance, NativeAdItem {
        MediaContent getMediaContent();
        Object getExtraData();
        NativeMediaView getMediaView();
        }
