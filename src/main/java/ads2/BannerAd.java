/*
 * Wraps one AdMob AdView. setView can swap the view, and markVisible shows whichever view is
 * current.
 */
package ads2;

import android.view.View;

import com.google.android.gms.ads.AdView;

import banner.BannerEvent;

/**
 * A banner ad view held by the banner manager.
 */
public class BannerAd implements BannerEvent {
    public AdView view;

    public BannerAd(AdView view) {
        this.view = view;
    }

    public AdView getView() {
        return view;
    }

    public void setView(AdView view) {
        this.view = view;
    }

    /**
     * Needs a non-null view; if setView stored null, this throws NullPointerException.
     */
    public void markVisible() {
        view.setVisibility(View.VISIBLE);
    }
}
