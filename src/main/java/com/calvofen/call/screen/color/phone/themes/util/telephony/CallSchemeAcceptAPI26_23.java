/*
 * Answers a ringing call through the platform telecom service and reports, as a boolean, whether
 * the accept request could be made.
 */
package com.calvofen.call.screen.color.phone.themes.util.telephony;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

import androidx.annotation.RequiresApi;

import app.theme.helper.PermissionUtils;

/**
 * Accepts the call through {@code TelecomManager#acceptRingingCall()}. Requires
 * {@code android.permission.ANSWER_PHONE_CALLS}, and no notification access.
 */
public class CallSchemeAcceptAPI26_23 implements CallAnswerer {
    /**
     * Used both for the permission check and for looking up the telecom service.
     */
    private Context context;

    public CallSchemeAcceptAPI26_23(Context context) {
        this.context = context;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @Override
    public boolean answerCall() {
        // Checking first lets a missing permission return false without reaching the service call.
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.ANSWER_PHONE_CALLS)) {
            return false;
        }
        try {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
            // acceptRingingCall returns nothing, so true only means the request went through
            // without an exception.
            return true;
        } catch (SecurityException e) {
            // The permission can be revoked after the check; the call then throws
            // SecurityException, which is logged and reported as false.
            e.printStackTrace();
            return false;
        }
    }
}
