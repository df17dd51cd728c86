package ads.core;

import android.app.Dialog;

/**
 * A full-screen show request: the ad, its placement name, an optional loading dialog shown for
 * timeoutMillis, the show mode (0 at once, 1 dialog first, 2 dialog after) and immersive mode;
 * appInteraction is not kept.
 */
public abstract class AdRequestBase extends TimedAdState {
    public final String adUnitId;
    public final Dialog dialog;
    public final long timeoutMillis;
    public final int showMode;
    public final boolean immersive;

    public AdRequestBase(AdInfo adInfo, String adUnitId, Dialog dialog, long timeoutMillis, int showMode,
                         boolean appInteraction, boolean immersive) {
        this.adInfo = adInfo;
        this.adUnitId = adUnitId;
        this.dialog = dialog;
        this.timeoutMillis = timeoutMillis;
        this.showMode = showMode;
        this.immersive = immersive;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getShowMode() {
        return showMode;
    }

    public boolean isImmersive() {
        return immersive;
    }
}
