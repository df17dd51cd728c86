package core;

/**
 * An activity that waits for ad consent and initialization (ads.AdsReadyListener is its app-side
 * name).
 */
public interface ConsentActivity {
    void onConsentReady();
}
