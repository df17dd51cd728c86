/*
 * A single shared instance wraps the Firebase Remote Config singleton. fetch and activate return
 * Tasks that the caller must chain, and the typed getters read the activated values or the
 * Firebase defaults.
 */
package app.flags;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The app's remote-config wrapper: fetch/activate and typed lookups of the flags, ad timeouts,
 * sampling rates and config texts stored under remote keys.
 */
public final class AdRepository {
    private static final AdRepository INSTANCE = new AdRepository();

    /**
     * Obtained when the class first initializes, so Firebase must already be initialized by then.
     */
    private final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    public static AdRepository getInstance() {
        return INSTANCE;
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return remoteConfig.fetch(minimumFetchIntervalInSeconds);
    }

    public Task<Boolean> activate() {
        return remoteConfig.activate();
    }

    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    public long getLong(String key) {
        return remoteConfig.getLong(key);
    }

    public double getDouble(String key) {
        return remoteConfig.getDouble(key);
    }

    public String getValue(String key) {
        return remoteConfig.getString(key);
    }

    public long getTimeoutMillis(String adUnitId) {
        // The ad unit ID itself is the remote key, so a missing key yields Remote Config's default
        // long of 0.
        return getLong(adUnitId);
    }
}
