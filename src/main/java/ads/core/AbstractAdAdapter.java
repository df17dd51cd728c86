/*
 * Gives ad adapters a shared base that reads most settings through an attached AdSession and keeps
 * loading, showing and enabled flags as atomic booleans. The application and session are set from
 * outside the class. Every session-backed getter goes through getSession, which calls checkSession
 * and throws NullPointerException while adState is still null. User, privacy, event and
 * configuration settings are delegated to AdHelper with this adapter as the argument, and
 * withSession hands the application and session to AdHelper.withSession.
 */
package ads.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ads.config.AdConfig;
import ads.data.AdRequestData;
import ads.data.PrivacySettings;
import ads.reporting.EventSettings;
import ads.reporting.NetworkSettings;
import ads.settings.AdStatusSettings;
import ads.settings.UserSettings;
import app.ads.AdSettings;
import app.lifecycle2.BaseApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for ad adapter implementations. Provides session access and
 * shared state flags.
 */
public abstract class AbstractAdAdapter implements AdProvider {
    public final AtomicBoolean loadingFlag = new AtomicBoolean(false);
    /**
     * Starts true, so isEnabled reports the adapter as enabled until something sets this flag to
     * false.
     */
    public final AtomicBoolean initializedFlag = new AtomicBoolean(true);
    public final String tagName = AbstractAdAdapter.class.getSimpleName();
    public AtomicBoolean showingFlag = new AtomicBoolean(false);
    public BaseApplication activityContext = null;
    public AdSession adState = null;

    /**
     * Reads the version name from the PackageManager entry for the context's own package. If that
     * lookup throws NameNotFoundException, the stack trace is printed and the empty string is
     * returned.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public AdSettings getAdSettings() {
        return getSession().getSettings();
    }

    @Override
    public UserSettings getUserSettings() {
        return AdHelper.getUserSettings(this);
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
        return activityContext;
    }



    @Override
    public boolean isReady() {
        // Starts the session as a side effect and then reports readiness unconditionally. With no
        // session attached, getSession throws before anything is started.
        getSession().startSession();
        return true;
    }

    @Override
    public PrivacySettings getPrivacySettings() {
        return AdHelper.getPrivacySettings(this);
    }

    @Override
    public Context getApplicationContext() {
        // Throws NullPointerException if no application has been attached to activityContext.
        return activityContext.getApplicationContext();
    }

    @Override
    public AdSession getSession() {
        checkSession();
        return adState;
    }

    @Override
    public EventSettings getEventSettings() {
        return AdHelper.getEventSettings(this);
    }

    public AdStatusSettings getAdStatus() {
        return getSession().getStatusSettings();
    }

    public AdRequestData getAdRequest() {
        return getSession().getRequestData();
    }

    public int getRetryCount() {
        return getSession().getRetryCount();
    }

    public NetworkSettings getNetworkSettings() {
        return getSession().getNetworkSettings();
    }

    public boolean isLoaded() {
        return getSession().isLoaded();
    }

    public boolean isExpired() {
        return getSession().isExpired();
    }

    public boolean isEnabled() {
        return initializedFlag.get();
    }

    /**
     * Used by getSession, so any getter that reads through the session fails here rather than
     * later on a null field.
     */
    public void checkSession() {
        if (adState == null) {
            ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
            throw new NullPointerException();
        }
    }
}
