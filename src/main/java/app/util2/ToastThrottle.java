/*
 * Shows a short toast unless the previous request came within the given window.
 */
package app.util2;

import android.app.Activity;
import android.widget.Toast;

public class ToastThrottle {

    public static long lastShowTime;


    public interface ThrottleCallback { void onResult(boolean isThrottled); }


    public static void showThrottled(Activity context, String toastText, long showEveryMills, ThrottleCallback callback) {

        // Each call restarts the window, yet a throttled call with a callback resets lastShowTime
        // to 0, so the next call normally shows; the callback only ever receives true.
        boolean shouldThrottle = (System.currentTimeMillis() - lastShowTime) <= showEveryMills;
        lastShowTime = System.currentTimeMillis();
        if (!shouldThrottle) {
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        } else {
            if (callback != null) {
                lastShowTime = 0;
                callback.onResult(shouldThrottle);
            }
        }
    }
}
