/*
 * Acts as a single process-wide AdProvider, reached through INSTANCE or getInstance, that forwards
 * calls to whatever provider was set with setDelegate. Each forwarding method reads delegate once
 * into a local, so a concurrent setDelegate cannot make it null between the check and the call.
 * With no delegate, object getters return null, isReady and isEnabled return false,
 * getPlatformType returns 1 and checkConsent does nothing. User, privacy, event and configuration
 * settings, and withSession, go through AdHelper with the manager itself rather than straight to
 * the delegate.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;

import ads.config.AdConfig;
import ads.data.PrivacySettings;
import ads.reporting.EventSettings;
import ads.settings.UserSettings;
import app.ads.AdSettings;
import app.lifecycle2.BaseApplication;
import core.AdRequestBuilder;
import tasks.TimedTask;

/**
 * Global entry point that forwards most calls to the configured {@link AdProvider}.
 */
public class AdManager implements AdProvider {
    public static final AdManager INSTANCE = new AdManager();
    /**
     * Null until setDelegate is called; every forwarding method checks for null before using it.
     */
    public AdProvider delegate;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    @Override
    public AdSettings getAdSettings() {
        AdProvider delegate = this.delegate;
        return delegate != null ? delegate.getAdSettings() : null;
    }

    @Override
    public UserSettings getUserSettings() {
        return AdHelper.getUserSettings(this);
    }

    @Override
    public int getPlatformType() {
        AdProvider delegate = this.delegate;
        // 1 is the fallback platform type reported when no provider is attached.
        return delegate != null ? delegate.getPlatformType() : 1;
    }

    @Override
    public AdAdapterInfo getAdAdapterInfo() {
        AdProvider delegate = this.delegate;
        return delegate != null ? delegate.getAdAdapterInfo() : null;
    }

    @Override
    public AdProvider getProvider(TimedTask callback) {
        AdProvider delegate = this.delegate;
        return delegate != null ? delegate.getProvider(callback) : null;
    }

    @Override
    public AdProvider withSession(BaseApplication activityContext, AdSession adAdapterData) {
        return AdHelper.withSession(this, activityContext, adAdapterData);
    }

    @Override
    public AdConfig getAdConfig() {
        return AdHelper.getAdConfig(this);
    }

    @Override
    public BaseApplication getActivityContext() {
        AdProvider delegate = this.delegate;
        return delegate != null ? delegate.getActivityContext() : null;
    }

    @Override
    public boolean isReady() {
        AdProvider delegate = this.delegate;
        return delegate != null && delegate.isReady();
    }

    @Override
    public PrivacySettings getPrivacySettings() {
        return AdHelper.getPrivacySettings(this);
    }

    @Override
    public Context getApplicationContext() {
        AdProvider delegate = this.delegate;
        return delegate != null ? delegate.getApplicationContext() : null;
    }

    @Override
    public AdSession getSession() {
        AdProvider delegate = this.delegate;
        return delegate != null ? delegate.getSession() : null;
    }

    @Override
    public EventSettings getEventSettings() {
        return AdHelper.getEventSettings(this);
    }

    @Override
    public boolean isEnabled() {
        AdProvider delegate = this.delegate;
        return delegate != null && delegate.isEnabled();
    }

    @Override
    public void checkConsent(Activity activity) {
        AdProvider delegate = this.delegate;
        if (delegate != null) {
            delegate.checkConsent(activity);
        }
    }

    @Override
    public AdRequestBuilder newBuilder() {
        AdProvider delegate = this.delegate;
        return delegate != null ? delegate.newBuilder() : null;
    }

    public AdProvider getDelegate() {
        return delegate;
    }

    /**
     * Redirects all later calls at once. A call that already copied the old delegate into its
     * local finishes against the old provider.
     */
    public void setDelegate(AdProvider delegate) {
        this.delegate = delegate;
    }
}
