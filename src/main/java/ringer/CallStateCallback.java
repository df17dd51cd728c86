package ringer;

import android.os.Build;
import android.telephony.TelephonyCallback;

import androidx.annotation.RequiresApi;

/**
 * The call-state callback registered from SDK 31, where TelephonyManager.listen is deprecated.
 */
@RequiresApi(Build.VERSION_CODES.S)
public abstract class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
}
