/*
 * Application start-up callback, registered by decideRandomSampling, that replaces the sampling
 * decision with a rate read from AdRepository once start-up succeeds. The new rate is written to
 * the session and to the preference key that decideRandomSampling reads. It is compared against
 * the same persisted draw, so an install keeps its draw and only the threshold changes.
 */
package ads;

import app.flags.AdRepository;

import java.util.Random;

import threading.AdScheduler;

import app.common.AnalyticsHelper;
import app.common.PreferencesHelper;

import app.lifecycle2.BaseApplication;

import strings.StringDecoder;

public class ProbabilityCallback implements BaseApplication.InitCallback {
    private final ConsentAdsManager outer;
    private final BaseApplication app;
    private final String floatKey;
    private final String randomKey;

    public ProbabilityCallback(ConsentAdsManager outer, BaseApplication app, String floatKey, String randomKey) {
        this.outer = outer;
        this.app = app;
        this.floatKey = floatKey;
        this.randomKey = randomKey;
    }

    @Override
    public void onFailure() {
        // Nothing else happens on failure, so the flag keeps the value decideRandomSampling set.
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void onSuccess() {
        AdScheduler.getInstance().runInBackground(() -> refreshSamplingRate(app, floatKey, randomKey));
    }

    public final void refreshSamplingRate(BaseApplication application, String floatKey, String randomKey) {
        String randomProbability = outer.getSession().getSamplingKey();
        // An invalid sampling key ends the refresh with nothing changed.
        if (!AnalyticsHelper.isValid(randomProbability)) return;
        // Unlike decideRandomSampling, this has no shortcut for rates of 1.0 or more; a rate of
        // 1.0 still enables ads, because the highest draw is 0.99.
        float probability = (float) AdRepository.getInstance().getDouble(randomProbability);
        outer.getSession().setSamplingRate(probability);
        PreferencesHelper.putFloat(application, floatKey, probability);

        float savedRandom = PreferencesHelper.getFloat(application, randomKey, -1f);
        if (savedRandom < 0 || savedRandom > 1.0) {
            // Pick and store a random value in [0, 1).
            Random random = new Random();
            float randomValue = random.nextInt(100) * 1f / 100f;
            savedRandom = randomValue;
            PreferencesHelper.putFloat(application, randomKey, randomValue);
        }
        // Ads are enabled when the sampling rate exceeds the stored random value.
        ConsentAdsManager.getInitializedFlag(outer).set(probability > savedRandom);
    }
}
