/*
 * Static helpers that read a provider's settings out of its session, and rebind a provider to a
 * new application and session.
 */
package ads.core;

import ads.config.AdConfig;
import ads.data.PrivacySettings;
import ads.reporting.EventSettings;
import ads.settings.UserSettings;
import app.lifecycle2.BaseApplication;

/**
 * The session-backed parts of {@link AdProvider}, shared by the providers.
 */
public final class AdHelper {
    /**
     * Each getter dereferences getSession(), so the provider needs a session before these are
     * called.
     */
    public static UserSettings getUserSettings(AdProvider provider) {
        return provider.getSession().getUserSettings();
    }

    public static AdConfig getAdConfig(AdProvider provider) {
        return provider.getSession().getAdConfig();
    }

    public static PrivacySettings getPrivacySettings(AdProvider provider) {
        return provider.getSession().getPrivacySettings();
    }

    public static EventSettings getEventSettings(AdProvider provider) {
        return provider.getSession().getEventSettings();
    }

    public static AdProvider withSession(AdProvider provider, BaseApplication application, AdSession session) {
        // An AdManager is unwrapped to its delegate, so the new session lands on the underlying
        // provider, and a null delegate gives null without any call.
        AdProvider target = provider instanceof AdManager ? ((AdManager) provider).getDelegate() : provider;
        return target == null ? null : target.initialize(application, session);
    }
}
