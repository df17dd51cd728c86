package app.nativeads;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;

import app.nativead.MediaContent;
import app.nativead.NativeAd2;
import app.nativead.NativeAdView2;

/**
 * A loaded Google native ad with the holders of its ad view and media view.
 */
public class GoogleNativeAd implements NativeAd2 {
    public final NativeAd ad;
    public MediaViewHolder mediaHolder;
    public AdChoicesViewHolder choicesHolder;

    public GoogleNativeAd(NativeAd ad) {
        this.ad = ad;
    }

    public void setMediaHolder(MediaViewHolder mediaHolder) {
        this.mediaHolder = mediaHolder;
    }

    public void setChoicesHolder(AdChoicesViewHolder choicesHolder) {
        this.choicesHolder = choicesHolder;
    }

    /** Puts the media view into the ad view. */
    public void prepare() {
        mediaHolder.nativeAdView.setMediaView((MediaView) choicesHolder.getMediaView());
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
    public NativeAdView2 getMediaView() {
        return choicesHolder;
    }
}
