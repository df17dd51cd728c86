package session;

import ads.ConsentAdsManager;
import app.lifecycle2.StateListener;

/**
 * Ends an app session when its last activity is destroyed, so the next session's splash is told
 * again once consent and ad initialization are done.
 */
public class SessionEvent implements StateListener {
    @Override
    public void onDestroy() {
        ConsentAdsManager.getInstance().showingFlag.set(false);
    }
}
