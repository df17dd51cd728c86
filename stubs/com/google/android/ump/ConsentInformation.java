/*
 * Unlike UMP, which asks its server, the update calls onSuccess before returning and never
 * onFailure, and canRequestAds is fixed at true.
 */
package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for UMP consent information: the info update succeeds at once and ads may be
 * requested.
 */
public class ConsentInformation {
    static final ConsentInformation INSTANCE = new ConsentInformation();

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return true;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
