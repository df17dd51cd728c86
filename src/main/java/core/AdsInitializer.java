package core;

import android.app.Application;

/**
 * Start-up of the ad layer, called from MyApp.onCreate. (First minimal version: the ad layer's
 * owner joins it to the ad managers.)
 */
public final class AdsInitializer {

    public static void init(Application application) {
    }
}
