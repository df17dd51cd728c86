package app.ads;

import androidx.annotation.Nullable;

import java.util.List;

import ads.core.AdErrorInfo;
import app.nativead.NativeAdInstance;
import app.nativead.NativeAdBuilder;

/**
 * Listener of the house-ad view cache. The cache calls onFailed, createBuilder and onItemsReady;
 * the ad managers implement them as onError/onRenderComplete, onItems/selectBinder and
 * onTrack/onTrackerEvent, so each name hands on to the next.
 */
public interface ImpressionListener {
    void onAdClicked();

    void onAdClosed();

    void onAdImpression();

    void onAdOpened();

    void onDestroy();

    default void onFailed(@Nullable AdErrorInfo error) {
        onError(error);
    }

    default void onError(@Nullable AdErrorInfo error) {
        onRenderComplete(error);
    }

    default void onRenderComplete(@Nullable AdErrorInfo error) {
    }

    @Nullable
    default NativeAdBuilder createBuilder(List<NativeAdComponent> items) {
        return onItems(items);
    }

    @Nullable
    default NativeAdBuilder onItems(List<? extends NativeAdInstance> items) {
        return selectBinder(items);
    }

    @Nullable
    default NativeAdBuilder selectBinder(List<? extends NativeAdInstance> items) {
        return null;
    }

    default void onItemsReady(TrackerEvent event) {
        onTrack(event);
    }

    default void onTrack(TrackerEvent event) {
        onTrackerEvent(event);
    }

    default void onTrackerEvent(TrackerEvent event) {
    }
}
