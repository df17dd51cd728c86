package banner;

import android.app.Activity;
import android.view.ViewGroup;

import adconfig.AdIds;

/**
 * The DIY screen's banner manager: ads2/BannerAdManager under the names it uses. loadBanner fills
 * the container (tagging it); resume, pause and destroy find the banner by that tag.
 */
public class BannerAdManager {
    public static final BannerAdManager INSTANCE = new BannerAdManager();

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public void loadBanner(Activity activity, ViewGroup container, BannerPlacement size, String placement, BannerCallback listener) {
        ads2.BannerAdManager.getInstance().loadBanner(activity, container, container, AdIds.bannerId, placement, size, listener);
    }

    public void resumeBanner(ViewGroup container) {
        ads2.BannerAdManager.getInstance().bindWidget(container);
    }

    public void pauseBanner(ViewGroup container) {
        ads2.BannerAdManager.getInstance().unbindWidget(container);
    }

    public void destroyBanner(ViewGroup container) {
        ads2.BannerAdManager.getInstance().detachWidget(container);
    }
}
