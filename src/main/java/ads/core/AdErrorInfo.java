/*
 * Carries a failed ad load's code, optional message and domain, and serves as both the reward
 * screens' and the interstitial and banner screens' error type.
 */
package ads.core;

import androidx.annotation.Nullable;

import adcore.AdLoadError;
import ads.AdFailure;

public class AdErrorInfo implements AdFailure, AdLoadError {


    public int code;

    @Nullable
    public String message;

    public String domain;

    public AdErrorInfo(int code, @Nullable String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}
