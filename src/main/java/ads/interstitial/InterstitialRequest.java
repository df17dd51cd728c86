/*
 * Bundles the ad, category, optional progress dialog, dialog timeout, show mode and the
 * app-interaction and immersive flags for the show path in InterstitialManager, passing all of
 * them unchanged to AdRequestBase.
 */
package ads.interstitial;

import android.app.Dialog;

import ads.core.AdInfo;
import ads.core.AdRequestBase;

/**
 * Parameter object for interstitial ad show requests
 */
public class InterstitialRequest extends AdRequestBase {

    public InterstitialRequest(AdInfo adInfo, String adCategory, Dialog adProgressDialog, int showMode, boolean isAppInteraction, boolean setImmersiveMode) {
        // Uses a 1000 ms dialog timeout when none is given.
        this(adInfo, adCategory, adProgressDialog, 1000L, showMode, isAppInteraction, setImmersiveMode);
    }

    public InterstitialRequest(AdInfo adInfo, String adCategory, boolean isAppInteraction, boolean setImmersiveMode) {
        // No dialog and show mode 0, which showWithPolicy treats as an immediate show; the chained
        // constructor supplies the 1000 ms timeout.
        this(adInfo, adCategory, null, 0, isAppInteraction, setImmersiveMode);
    }

    public InterstitialRequest(AdInfo adInfo, String adCategory, Dialog adProgressDialog, long showDialogTimeout, int showMode, boolean isAppInteraction, boolean setImmersiveMode) {
        super(adInfo, adCategory, adProgressDialog, showDialogTimeout, showMode, isAppInteraction, setImmersiveMode);
    }
}
