package ads.core;

/**
 * Generic callback definition for ad loading completion events.
 */
public interface AdLoadListener<ad extends AdInstance> {

    void onLoaded(ad ad);

    void onError(AdError2 adError);
}
