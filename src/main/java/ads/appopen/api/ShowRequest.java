package ads.appopen.api;

import android.app.Dialog;

import ads.core.AdInfo;
import ads.core.AdRequestBase;

/**
 * An app-open show: its type is the show mode and its delay the dialog time; it may skip the
 * show gate and carries the config's show options.
 */
public class ShowRequest extends AdRequestBase {
    public boolean skipGate;
    public int options;

    public ShowRequest(AdInfo adInfo, String placementId, Dialog dialog, long delayMillis, boolean skipGate, int options) {
        this(adInfo, placementId, dialog, delayMillis, 0, false, false);
        this.skipGate = skipGate;
        this.options = options;
    }

    public ShowRequest(AdInfo adInfo, String placementId, Dialog dialog, long delayMillis, int type,
                       boolean appInteraction, boolean immersive) {
        super(adInfo, placementId, dialog, delayMillis, type, appInteraction, immersive);
    }

    public int getType() {
        return getShowMode();
    }

    public long getDelayMillis() {
        return getTimeoutMillis();
    }

    public boolean isSkipGate() {
        return skipGate;
    }

    public void setSkipGate(boolean skipGate) {
        this.skipGate = skipGate;
    }

    public int getOptions() {
        return options;
    }
}
