/*
 * Declares the banner manager's operations and maps the AdViewBinder lifecycle hooks onto them.
 * onBind, onUnbind and onDetach forward the container to bindWidget, unbindWidget and
 * detachWidget, so implementations write only the widget methods.
 */
package banner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ads.core.AdInfo;
import ads.core.FullAdListener;
import app.nativead.AdViewBinder;
import state.AdStateProvider;

/**
 * The banner manager: loads banners into containers and follows them as they are bound (resumed),
 * unbound (paused) and detached (destroyed).
 */
public interface BannerController extends AdViewBinder, AdStateProvider {
    void bindWidget(ViewGroup container);

    void unbindWidget(ViewGroup container);

    void detachWidget(ViewGroup container);

    void showBanner(Activity activity, ViewGroup container, AdInfo adInfo, String cacheKey, BannerCallback callback);

    void loadBanner(Context context, BannerRequest request, @Nullable BannerCallback callback);

    /**
     * This FullAdListener is raw, unlike the BannerCallback taken by the load and show methods.
     */
    void preload(BannerPreload preload, @Nullable FullAdListener listener);

    @Override
    default void onBind(ViewGroup container) {
        bindWidget(container);
    }

    @Override
    default void onUnbind(ViewGroup container) {
        unbindWidget(container);
    }

    @Override
    default void onDetach(ViewGroup container) {
        detachWidget(container);
    }
}
