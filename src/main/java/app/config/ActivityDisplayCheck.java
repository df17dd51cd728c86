/*
 * Decides whether an activity may show content, optionally using parsed ConfigData.
 */
package app.config;

import android.app.Activity;

public interface ActivityDisplayCheck {
    boolean canShow(Activity activity);

    boolean canShowWithConfig(Activity act, ConfigData config);
}
