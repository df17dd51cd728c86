/*
 * Fixes the base loader's request type to AdRequestData, built from the AdInfo and the force flag,
 * for full-screen ads. It also keeps a per-AdInfo listener map and the session being shown.
 */
package ads3;

import android.util.ArrayMap;

import ads.core.AdInfo;
import ads.core.AdInstance;
import ads.core.AdLoadListener;

import ads.fullscreen.AdRequestData;
import ads.fullscreen.FullScreenAdConfig;
import ads.fullscreen.FullScreenAdListener;
import ads.fullscreen.ShowSession;

public abstract class AppOpenAdLoader<A extends AdInstance, I extends AdInstance, LCB extends AdLoadListener<I>, SCB extends FullScreenAdListener<I>> extends AdLoaderBase<A, I, AdRequestData, LCB, SCB, ShowSession, FullScreenAdConfig> {
    public ArrayMap<AdInfo, FullScreenAdListener> callbacks = new ArrayMap<>();
    public ShowSession showingAd = null;

    @Override
    public AdRequestData createLoadRequest(AdInfo adIdentifier, boolean isForceLoad) {
        return new AdRequestData(adIdentifier, isForceLoad);
    }
}
