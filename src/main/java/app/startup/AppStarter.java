package app.startup;

import android.app.Application;

public final class AppStarter {

    /**
     * Start-up for a process other than the main one. The app's other processes run no app code
     * of their own (BaseApplication gives them their own WebView data folder), so there is
     * nothing to start.
     */
    public static void startSecondaryProcess(Application application) {
    }
}
