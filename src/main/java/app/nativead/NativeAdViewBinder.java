/*
 * Chainable binder: each view setter returns the binder, so a caller can register the title, body,
 * icon, call-to-action, store, price, rating, advertiser and ad-choices views in one expression,
 * fill them from an ad with populate, and then release everything with destroy.
 */
package app.nativead;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public interface NativeAdViewBinder  {

        NativeAdViewBinder populate(boolean cacheColor, NativeAdInstance nativeAd);

        NativeAdViewBinder setTitleView(TextView titleView);

        NativeAdViewBinder setBodyView(TextView body);

        NativeAdViewBinder setIconView(ImageView icon);

        NativeAdViewBinder setCallToActionView(TextView callToAction);

        NativeAdViewBinder setStoreView(TextView store);

        NativeAdViewBinder setPriceView(TextView price);

        NativeAdViewBinder setStarRatingView(RatingBar starRating);

        NativeAdViewBinder setAdChoicesContainer(ViewGroup container);

        NativeAdViewBinder setAdvertiserView(TextView advertiser);

        /**
         * Gives back the container registered through setAdChoicesContainer.
         */
        ViewGroup getAdChoicesContainer();

        void setNativeAd(NativeAdInstance nativeAd);

        void destroy();
    }
