package core;

import android.app.Application;

public final class StatsInitializer {

    /**
     * Start-up hook of the usage-statistics SDK. The app's statistics go through analytics.Analytics,
     * which MyApp initializes itself, so there is no other SDK to start.
     */
    public static void init(Application application) {
    }
}
