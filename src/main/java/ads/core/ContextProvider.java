/*
 * Supplies the ad layer's application context by asking the ads.core.AdManager singleton on each
 * call, and nothing is cached here.
 */
package ads.core;

import android.content.Context;

/**
 * The application context of the ad layer.
 */
public final class ContextProvider {
    public static final ContextProvider INSTANCE = new ContextProvider();

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AdManager.getInstance().getApplicationContext();
    }
}
