package ads.core;

import android.content.Context;

/**
 * Loads by ad info through a loader's own request building.
 */
public final class AdLoaderHelper {
    @SuppressWarnings("unchecked")
    public static void loadAd(AdLoaderApi loader, Context context, AdInfo adInfo, AdLoadListener callback) {
        loader.loadAdFromContext(context, adInfo, callback);
    }
}
