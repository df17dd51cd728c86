/*
 * Wraps one loaded Google NativeAd together with the holders that display it. Callers set both
 * holders and then call prepare, which places the media holder's MediaView inside the
 * NativeAdView. getExtraData hands back the raw NativeAd, getMediaView returns the media holder,
 * and getMediaContent yields null.
 */
package app.nativeads;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;

import app.nativead.MediaContent;
import app.nativead.NativeAdInstance;
import app.nativead.NativeMediaView;

/**
 * A loaded Google native ad with the holders of its ad view and media view.
 */
public class GoogleNativeAd implements NativeAdInstance {
    public final NativeAd ad;
    public NativeAdViewHolder adViewHolder;
    public AdMediaViewHolder mediaViewHolder;

    public GoogleNativeAd(NativeAd ad) {
        this.ad = ad;
    }

    public void setAdViewHolder(NativeAdViewHolder adViewHolder) {
        this.adViewHolder = adViewHolder;
    }

    public void setMediaViewHolder(AdMediaViewHolder mediaViewHolder) {
        this.mediaViewHolder = mediaViewHolder;
    }

    /** Puts the media view into the ad view. */
    public void prepare() {
        // Both holders must already be set; if either is null, this line throws
        // NullPointerException.
        adViewHolder.nativeAdView.setMediaView((MediaView) mediaViewHolder.getMediaView());
    }

    public void destroy() {
        ad.destroy();
    }

    @Override
    public MediaContent getMediaContent() {
        return null;
    }

    @Override
    public Object getExtraData() {
        return ad;
    }

    @Override
    public NativeMediaView getMediaView() {
        return mediaViewHolder;
    }
}
