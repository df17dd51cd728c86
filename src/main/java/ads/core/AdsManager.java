package ads.core;

import android.app.Activity;

/**
 * The ad layer as an activity reaches it: a splash-like {@code core.ConsentActivity} hands itself
 * here once created and is told when consent and ad initialization are done.
 */
public interface AdsManager {
    void checkConsent(Activity activity);
}
