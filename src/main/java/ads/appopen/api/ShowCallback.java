package ads.appopen.api;

import ads.core.ResultListener;
import load.LoadedAd;

/**
 * Show listener of the app-open manager.
 */
public interface ShowCallback extends ResultListener<LoadedAd> {
}
