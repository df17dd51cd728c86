/*
 * Each setter registers the given view with the NativeAdView as one of the ad's asset slots and
 * returns this, so calls can be chained. setNativeAd then binds the Google ad to that view.
 * populate and setAdChoicesContainer change nothing. getAdChoicesContainer answers with the ad
 * view itself.
 */
package app.nativeads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

import app.nativead.NativeAdInstance;
import app.nativead.NativeAdViewBinder;

/**
 * Holds the Google native ad view: the views set here are registered as the ad's assets, and the
 * ad view is the container the slot shows (the SDK draws the ad-choices icon itself).
 */
public class NativeAdViewHolder implements NativeAdViewBinder {
    public final NativeAdView nativeAdView;

    public NativeAdViewHolder(Context context) {
        nativeAdView = new NativeAdView(context);
    }

    @Override
    public NativeAdViewBinder populate(boolean cacheColor, NativeAdInstance nativeAd) {
        // Neither the flag nor the ad is read, and no asset text or image is filled in; the same
        // holder comes back for chaining.
        return this;
    }

    @Override
    public NativeAdViewBinder setTitleView(TextView titleView) {
        nativeAdView.setHeadlineView(titleView);
        return this;
    }

    @Override
    public NativeAdViewBinder setBodyView(TextView body) {
        nativeAdView.setBodyView(body);
        return this;
    }

    @Override
    public NativeAdViewBinder setIconView(ImageView icon) {
        nativeAdView.setIconView(icon);
        return this;
    }

    @Override
    public NativeAdViewBinder setCallToActionView(TextView callToAction) {
        nativeAdView.setCallToActionView(callToAction);
        return this;
    }

    @Override
    public NativeAdViewBinder setStoreView(TextView store) {
        nativeAdView.setStoreView(store);
        return this;
    }

    @Override
    public NativeAdViewBinder setPriceView(TextView price) {
        nativeAdView.setPriceView(price);
        return this;
    }

    @Override
    public NativeAdViewBinder setStarRatingView(RatingBar starRating) {
        nativeAdView.setStarRatingView(starRating);
        return this;
    }

    @Override
    public NativeAdViewBinder setAdChoicesContainer(ViewGroup container) {
        // The given container is dropped, so getAdChoicesContainer still answers with the ad view.
        return this;
    }

    @Override
    public NativeAdViewBinder setAdvertiserView(TextView advertiser) {
        nativeAdView.setAdvertiserView(advertiser);
        return this;
    }

    @Override
    public ViewGroup getAdChoicesContainer() {
        return nativeAdView;
    }

    @Override
    public void setNativeAd(NativeAdInstance nativeAd) {
        // Only a GoogleNativeAd works here; any other NativeAdInstance throws ClassCastException.
        // The raw ad is taken from its ad field.
        nativeAdView.setNativeAd(((GoogleNativeAd) nativeAd).ad);
    }

    @Override
    public void destroy() {
        // This destroys the view only; GoogleNativeAd.destroy releases the ad itself.
        nativeAdView.destroy();
    }
}
