/*
 * Holds an activity and an intent, and when its dismissal callback fires it starts the intent
 * through AdLauncher.launch, without a further ad.
 */
package app.ads2;

import android.app.Activity;
import android.content.Intent;

import appupdate.UpdateDialog;

public final class IntentAction implements UpdateDialog.UpdateCallback {
    public final Activity activity;
    public final Intent intent;

    public IntentAction(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onDismissed() {
        AdLauncher.launch(activity, intent);
    }
}
