package app.nativead;

import android.view.View;

import java.util.List;

import app.ads.NativeAdComponent;

/**
 * Typed accessors for native ad fields, images as NativeAdComponent entries, and view
 * registration.
 */
public interface NativeAdBuilder<T> {
        T getTitle();

        T getBody();

        T getCallToAction();

        T getIcon();

        T getPrice();

        T getStore();

        T getAdvertiser();

        T getStarRating();

        T getHeadline();

        T getExtras();

        List<NativeAdComponent> getImages();

        void registerView(View view);

        /** House ads to show before the feed is fetched (none by default). */
        default List<NativeAdComponent> getPresetItems() {
                return null;
        }
    }
