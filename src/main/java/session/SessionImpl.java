/*
 * Holds the ad layer's session state in one object. SessionBuilder fills it through chained
 * setters, and AdsInitializer then writes unit ids into the config objects its getters return.
 * Those getters hand out the fields themselves, so any write through them is seen by every later
 * reader. startSession marks the session started, which isLoaded reports. setCachedValue,
 * setSamplingRate and setTimestamp update their numbers in place.
 */
package session;

import ads.config.AdConfig;
import ads.core.AdSession;
import ads.data.AdRequestData;
import ads.data.PrivacySettings;
import ads.reporting.EventSettings;
import ads.settings.AdStatusSettings;
import ads.settings.UserSettings;
import app.ads.AdSettings;
import app.nativead.AdLoadConfig;
import base.AdListener;
import core.AdRequestBuilder;
import load.RequestConfig;
import privacy.PrivacyOptions;
import reward.TimeoutSettings;
import state.AdFilter;
import strings.StringDecoder;

/**
 * The ad session: the configs the builder sets (app-open, rewarded, extra placements, test mode,
 * child-directed tag, retry backoff base) and the ad settings, rewarded-interstitial and native
 * configs it owns. Ads start fully sampled; the sampling and timestamp remote-config keys are
 * hidden strings, so remote config never changes them.
 */
public class SessionImpl implements AdSession {
    /**
     * AdsInitializer writes the interstitial primaryAd through
     * getSettings().getInterstitialConfig(). That is the same object getRequestData returns.
     */
    public final AdSettings settings = new AdSettings();
    /**
     * Returned by getInterstitials; AdsInitializer stores the rewarded-interstitial id in its
     * adInfo.
     */
    public final TimeoutSettings interstitials = new TimeoutSettings();
    public final AdLoadConfig placements = new AdLoadConfig();
    /**
     * Replaced by the builder's setPrivacyOptions; AdsInitializer passes one that carries the
     * app-open id.
     */
    public PrivacyOptions privacyOptions = new PrivacyOptions();
    /**
     * getNetworkSettings and getRequestConfig both return this one object, so the rewarded id set
     * through the builder reaches callers of either method.
     */
    public RequestConfig requestConfig = new RequestConfig();
    /**
     * Replaced by setFilter and returned by getConfigValues.
     */
    public AdFilter configValues = new AdFilter();
    public boolean debugMode;
    public boolean childDirected;
    /**
     * Defaults are a 10000 ms base, a 2.0 multiplier and six retries. setTimeout and
     * setCachedValue both replace the base.
     */
    public long baseTimeoutMillis = 10000L;
    public double backoffMultiplier = 2.0;
    public int retryCount = 6;
    public float samplingRate = 1.0f;
    /**
     * Stays 0 until setTimestamp is called.
     */
    public long timestamp;
    /**
     * Set by startSession and never cleared in this class, so isLoaded stays true from then on.
     */
    public boolean started;

    @Override
    public void startSession() {
        started = true;
    }

    @Override
    public boolean isLoaded() {
        return started;
    }

    @Override
    public boolean isExpired() {
        return childDirected;
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public boolean isRegionCheckEnabled() {
        return false;
    }

    @Override
    public String getTestDeviceId() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getSamplingKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public float getSamplingRate() {
        return samplingRate;
    }

    @Override
    public void setSamplingRate(float rate) {
        samplingRate = rate;
    }

    @Override
    public String getTimestampKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public String getAdUnitId() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public long getBaseTimeoutMillis() {
        return baseTimeoutMillis;
    }

    @Override
    public double getBackoffMultiplier() {
        return backoffMultiplier;
    }

    /** A remote-config base timeout, in ms. */
    @Override
    public void setCachedValue(String value) {
        // A value that is not a whole number, such as "10s", is logged and leaves the previous
        // timeout in place; "15000" sets 15000 ms.
        try {
            baseTimeoutMillis = Long.parseLong(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public AdSettings getSettings() {
        return settings;
    }

    @Override
    public PrivacyOptions getPrivacyOptions() {
        return privacyOptions;
    }

    @Override
    public AdRequestData getRequestData() {
        return settings.getInterstitialConfig();
    }

    @Override
    public RequestConfig getNetworkSettings() {
        return requestConfig;
    }

    @Override
    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    @Override
    public TimeoutSettings getInterstitials() {
        return interstitials;
    }

    @Override
    public AdLoadConfig getPlacements() {
        return placements;
    }

    @Override
    public AdFilter getConfigValues() {
        return configValues;
    }

    @Override
    public AdStatusSettings getStatusSettings() {
        return null;
    }

    @Override
    public UserSettings getUserSettings() {
        return null;
    }

    @Override
    public AdConfig getAdConfig() {
        return null;
    }

    @Override
    public PrivacySettings getPrivacySettings() {
        return null;
    }

    @Override
    public EventSettings getEventSettings() {
        return null;
    }

    /**
     * Builds a session; it keeps no orientation or session listener.
     */
    public static class SessionBuilder implements AdRequestBuilder {
        /**
         * Created along with the builder, so every setter writes straight into the session that
         * build returns.
         */
        public final SessionImpl session = new SessionImpl();

        @Override
        public AdRequestBuilder setOrientation(int orientation) {
            return this;
        }

        @Override
        public AdRequestBuilder setTimeout(long millis) {
            // Sets the same base that a later setCachedValue call may overwrite.
            session.baseTimeoutMillis = millis;
            return this;
        }

        @Override
        public AdSession build() {
            // Returns the same instance on every call, so setters called after build still change
            // the built session.
            return session;
        }

        @Override
        public AdRequestBuilder setListener(AdListener listener) {
            return this;
        }

        @Override
        public AdRequestBuilder setFilter(AdFilter filter) {
            session.configValues = filter;
            return this;
        }

        @Override
        public AdRequestBuilder setTestMode(boolean enable) {
            session.debugMode = enable;
            return this;
        }

        @Override
        public AdRequestBuilder setRequestConfig(RequestConfig config) {
            session.requestConfig = config;
            return this;
        }

        @Override
        public AdRequestBuilder setChildDirected(boolean tag) {
            session.childDirected = tag;
            return this;
        }

        @Override
        public AdRequestBuilder setPrivacyOptions(PrivacyOptions options) {
            session.privacyOptions = options;
            return this;
        }
    }
}
