/*
 * Tries each route in turn. A failure in one route is printed and swallowed so that the next route
 * runs. When the earlier routes do not succeed, the method returns the last route's outcome, or
 * false.
 */
package com.calvofen.call.screen.color.phone.themes.util.telephony;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import app.theme.helper.PermissionUtils;

import java.lang.reflect.Method;

/**
 * Rejects the call.
 * <p>
 * On SDK 28 and up, {@code TelecomManager#endCall()} is tried first when
 * {@code android.permission.ANSWER_PHONE_CALLS} is granted.
 * <p>
 * Otherwise the {@link com.android.internal.telephony.ITelephony} interface object is obtained
 * via reflection, from {@code ServiceManager#getService(String)} or from
 * {@code TelephonyManager#getITelephony()}, and its {@code endCall()} method is invoked.
 */
public class CallSchemeReject implements CallEnder {

    Context mContext;

    public CallSchemeReject(Context context){
        mContext = context;
    }

    @Override
    public boolean endCall() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager telecomManager = (TelecomManager)mContext.getSystemService(Context.TELECOM_SERVICE);

            if (PermissionUtils.hasPermissions(mContext,Manifest.permission.ANSWER_PHONE_CALLS)) {
                try {
                    // When the permission is held, this result is returned as it is, so a false
                    // from TelecomManager ends the method without trying the reflective routes.
                    return telecomManager.endCall();
                } catch (final SecurityException e) {
                    e.printStackTrace();
                    // allow fall through
                }

            }

        }

        try {
            Class c = Class.forName("android.os.ServiceManager");
            Method m = c.getMethod("getService", String.class);
            IBinder binder = (IBinder) m.invoke(null, "phone");
            ITelephony telephony = ITelephony.Stub.asInterface(binder);
            // A false result or any exception here, including a null return that fails to unbox,
            // moves on to the TelephonyManager route.
            if((Boolean) telephony.getClass().getMethod("endCall").invoke(telephony)){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TelephonyManager tm =
                    (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            Method m = TelephonyManager.class.getDeclaredMethod("getITelephony");
            // setAccessible lets the declared but non-public getITelephony be invoked on this
            // TelephonyManager instance.
            m.setAccessible(true);
            ITelephony telephony = (ITelephony) m.invoke(tm);
            return (Boolean) telephony.getClass().getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the TelephonyManager route threw, by which point the earlier routes
        // have failed, thrown or been skipped.
        return false;
    }
}
