package ads.data;

import ads.core.AdInfo;

/**
 * The interstitial units as the session names them: main (primary) and extra (secondary).
 */
public interface AdRequestData {
    AdInfo getMainUnit();

    AdInfo getExtraUnit();
}
