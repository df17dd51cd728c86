package ads.core;

import android.content.Context;

/**
 * The loaders' contract: doLoad runs a request (some loaders name it loadAd); loading by ad info
 * alone fails unless the loader can build the request itself.
 */
public interface AdLoaderApi<I extends AdInstance, LCB extends AdLoadListener<I>, LC extends AdRequestParams> {
    void doLoad(Context context, LC loadRequest, LCB loadCallback);

    void loadAd(Context context, AdInfo adInfo, AdLoadListener callback);

    default void loadAd(Context context, LC loadRequest, LCB loadCallback) {
        doLoad(context, loadRequest, loadCallback);
    }

    default void loadAdFromContext(Context context, AdInfo adInfo, LCB callback) {
        if (callback != null) {
            callback.onError(null);
        }
    }
}
