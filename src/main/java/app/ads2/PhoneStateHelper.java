/*
 * Keeps at most one call-state listener registered with the system TelephonyManager.
 * startListening unregisters the previously stored listener before registering and storing the new
 * one, and stopListening sends LISTEN_NONE for the stored one.
 */
package app.ads2;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.calvofen.call.screen.color.phone.themes.MyApp;

public class PhoneStateHelper {

    /**
     * Fetched once when the class loads, through the application context from MyApp.
     */
    public static TelephonyManager telephonyManager = (TelephonyManager) MyApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    public static PhoneStateListener listener;


    public static void startListening( @NonNull PhoneStateListener callStateListener) {
        // Fetched again here if the first lookup returned null.
        if (telephonyManager == null){
            telephonyManager = (TelephonyManager) MyApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Without this, the previous listener would keep receiving call-state changes alongside
        // the new one.
        stopListening();
        try {
            listener = callStateListener;
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e ) {
            e.printStackTrace();
        }

    }

    public static void stopListening() {
        // The listener field is not cleared afterwards, so later calls send LISTEN_NONE for the
        // same listener again.
        if (telephonyManager == null || listener == null){
            return;
        }
        try {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
