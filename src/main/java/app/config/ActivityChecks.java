/*
 * Static check whose canShow returns false for every condition and activity.
 */
package app.config;

import android.app.Activity;

public final class ActivityChecks {

    public static boolean canShow(ActivityDisplayCheck condition, Activity activity) {
        return false;
    }
}
