/*
 * Picks the AdMob banner size for a placement. Every placement other than ADAPTIVE gets the fixed
 * standard banner.
 */
package ads2;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;

import ads.core.ContextProvider;
import banner.BannerPlacement;

/**
 * The banner size of a placement; the adaptive banner spans the screen width.
 */
public final class AdSizes {
    public static AdSize fromType(BannerPlacement placement) {
        if (placement != BannerPlacement.ADAPTIVE) {
            return AdSize.BANNER;
        }
        Context context = ContextProvider.getInstance().getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The width in dp is the pixel width divided by density, truncated. For example, 1080 px
        // at density 2.75 gives 392 dp for the anchored adaptive size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (metrics.widthPixels / metrics.density));
    }
}
