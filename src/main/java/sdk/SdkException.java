/*
 * Exception that only passes a non-null message to BaseException and is marked KeepForSdk.
 */
package sdk;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

import base.BaseException;

@KeepForSdk
public class SdkException extends BaseException {
    @KeepForSdk
    public SdkException(@NonNull String str) {
        super(str);
    }
}
