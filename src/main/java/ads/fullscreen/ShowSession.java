package ads.fullscreen;

import android.app.Dialog;

import ads.core.AdInfo;
import ads.core.AdVisibilityState;

/**
 * A rewarded show: the ad, its placement tag, an optional loading dialog, whether a missing ad
 * is loaded first, immersive mode and the config's show option. It stays active while current.
 */
public class ShowSession extends AdVisibilityState {
    public final String tag;
    public final Dialog loadingDialog;
    public final boolean loadRequired;
    public final boolean immersive;
    public final int showOption;

    public ShowSession(AdInfo adInfo, String tag, Dialog loadingDialog, boolean loadRequired, boolean immersive, int showOption) {
        this.adInfo = adInfo;
        this.tag = tag;
        this.loadingDialog = loadingDialog;
        this.loadRequired = loadRequired;
        this.immersive = immersive;
        this.showOption = showOption;
    }

    public String getTag() {
        return tag;
    }

    public Dialog getLoadingDialog() {
        return loadingDialog;
    }

    public boolean isLoadRequired() {
        return loadRequired;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public boolean isActive() {
        return isReady();
    }
}
