package adshow;

import android.app.Activity;

import appupdate.UpdateDialog;

/**
 * Runs a screen launch. No ad and no update dialog is pending on this path (the update checker
 * stays out of the build), so the launch runs at once.
 */
public final class AdManager {
    public static void showThenLaunch(Activity activity, UpdateDialog.UpdateCallback callback) {
        callback.onDismissed();
    }
}
