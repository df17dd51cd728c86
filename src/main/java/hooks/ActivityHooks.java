package hooks;

import android.app.Activity;

/**
 * The hook BaseActivity runs, on the background executor, for each screen it creates.
 */
public final class ActivityHooks {

    public static void onCreated(Activity activity) {
    }
}
