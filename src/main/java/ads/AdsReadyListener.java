package ads;

import core.ConsentActivity;

/**
 * A screen told once ad consent and initialization are done (core.ConsentActivity as the app
 * names it).
 */
public interface AdsReadyListener extends ConsentActivity {
    void onAdsReady();

    @Override
    default void onConsentReady() {
        onAdsReady();
    }
}
