/*
 * Application start-up callback, registered by updateTimestamp. On success it fetches the
 * timestamp from AdRepository in the background and stores it in the session and under the
 * preference key that updateTimestamp reads on the next launch.
 */
package ads;

import app.flags.AdRepository;

import threading.AdScheduler;

import app.common.AnalyticsHelper;
import app.common.PreferencesHelper;

import app.lifecycle2.BaseApplication;

import strings.StringDecoder;

public class TimestampCallback implements BaseApplication.InitCallback {
    private final ConsentAdsManager outer;
    private final BaseApplication app;

    public TimestampCallback(ConsentAdsManager outer, BaseApplication app) {
        this.outer = outer;
        this.app = app;
    }

    @Override
    public void onFailure() {
        // Failure changes nothing, so the session keeps the timestamp restored from preferences.
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void onSuccess() {
        AdScheduler.getInstance().runInBackground(() -> refreshTimestamp(app));
    }

    public final void refreshTimestamp(BaseApplication application) {
        String tsKey = outer.getSession().getTimestampKey();
        // An invalid key leaves the restored timestamp in place.
        if (!AnalyticsHelper.isValid(tsKey)) return;
        long timestamp = AdRepository.getInstance().getLong(tsKey);
        outer.getSession().setTimestamp(timestamp);
        PreferencesHelper.putLong(application, outer.getSession().getTimestampKey(), timestamp);
    }
}
