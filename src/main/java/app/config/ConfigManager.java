package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import ads.core.ObfuscatedStrings;
import app.flags.AdRepository;
import threading.AdScheduler;
import app.lifecycle2.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager {

    // Singleton instance
    public static volatile ConfigManager instance;

    public static final String configKey = ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});

    public String defaultJson = "";
    public String cachedJson = "";

    public volatile ConfigData config = null;

    /**
     * Returns the singleton instance of ConfigManager using double-check locking.
     * This ensures thread safety while minimizing synchronization overhead.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Parses the given configuration on a background task. Uses [defaultJson]
     * instead when it is set; fails if the resulting value is null or empty.
     */
    public final void fetchConfig(String json, ConfigCallback callback) {
        if(!defaultJson.isEmpty()) json = defaultJson;

        if (json == null || json.isEmpty()) {
            config = null; // clear old data
            AdScheduler.getInstance().scheduleNow(() -> {
                if (callback != null) callback.onFailure();
            });
            return;
        }

        final String finalJson = json; // Effectively final for lambda
        AdScheduler.getInstance().schedule(() -> parseConfig(finalJson, callback));
    }

    /**
     * Notifies the callback of a failure.
     */
    public final void notifyFailure(ConfigCallback callback) {
        AdScheduler.getInstance().scheduleNow(() -> {
            if (callback != null) callback.onFailure();
        });
    }

    /**
     * Parses the JSON configuration and populates the internal [config] object,
     * then notifies the callback.
     */
    public final void parseConfig(String json, ConfigCallback callback) {
        try {
            synchronized (ConfigManager.this) {
                // Built here and published only once complete, so readers never see it half-filled
                ConfigData config = new ConfigData();
                List<LocalizedEntry> list = new ArrayList<>();

                JSONObject root = new JSONObject(json);
                config.setEnabled(root.optBoolean(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                config.setForced(root.optBoolean(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                if (root.has(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}))) {
                    config.setActive(root.optBoolean(
                            ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                }
                config.setMaxShows(root.optInt(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}), -1));
                config.setEncrypted(root.optBoolean(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                config.setDeprecatedHost(root.optString(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                config.setVersion(root.optInt(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                config.setApiUrl(root.optString(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                config.setVersionRule(root.optString(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                config.setAction(root.optString(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                config.setPrivacyUrl(root.optString(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                config.setSupportUrl(root.optString(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                config.setMarketUrl(root.optString(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));

                JSONArray jsonArray = root.optJSONArray(
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LocalizedEntry ent = new LocalizedEntry();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        ent.setLanguage(obj.optString(
                                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                        ent.setSubtitle(obj.optString(
                                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                        ent.setMessage(obj.optString(
                                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                        ent.setFooter(obj.optString(
                                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                        ent.setButtonText(obj.optString(
                                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));

                        list.add(ent);
                    }
                }
                config.setItems(list);
                this.config = config;

                AdScheduler.getInstance().scheduleNow(() -> notifySuccess(callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdScheduler.getInstance().scheduleNow(() -> clearConfigAndFail(callback));
        }
    }

    /**
     * Notifies the callback of success.
     */
    public final void notifySuccess(ConfigCallback callback) {
        if (callback != null) callback.onSuccess(config);
    }

    /**
     * Clears previous config and notifies failure.
     */
    public final void clearConfigAndFail(ConfigCallback callback) {
        config = null;
        if (callback != null) callback.onFailure();
    }

    /**
     * Loads the configuration. Returns the cached configuration if present; otherwise
     * waits for the application's init callback and loads the value stored under key.
     */
    public void loadConfig(BaseApplication app, final String key, final ConfigCallback callback) {
        final ConfigData cachedConfig = config;
        if (cachedConfig != null) {
            if (callback != null) callback.onSuccess(cachedConfig);
            return;
        }

        if (app == null) {
            if (callback != null) callback.onFailure();
            return;
        }

        if (AdRepository.getInstance() == null) { // AdRepository not ready yet
            if (callback != null) callback.onFailure();
            return;
        }

        // Add callback to wait for base application initialization
        app.addInitCallback(new BaseApplication.InitCallback() {
            @Override
            public void onSuccess() {
                // Retrieve the value from AdRepository using the key
                cachedJson = AdRepository.getInstance().getValue(key);
                if (cachedJson == null) cachedJson = "";
                fetchConfig(cachedJson, callback);
            }

            @Override
            public void onFailure() {
                // Clear the cached value and notify failure
                cachedJson = "";
                notifyFailure(callback);
            }
        });
    }

    /**
     * Fetches config using the default JSON if set; otherwise, uses the cached value.
     * If both are empty, notifies failure.
     */
    public void fetchWithFallback(final ConfigCallback callback) {
        if (TextUtils.isEmpty(defaultJson)) {
            if (!TextUtils.isEmpty(cachedJson)) {
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                fetchConfig(cachedJson, callback);
            } else {
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                notifyFailure(callback);
            }
        } else {
            ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
            fetchConfig(defaultJson, callback);
        }
    }

    /**
     * Gets a localized configuration entry based on the current locale.
     */
    public LocalizedEntry getLocalizedEntry(Context context) {
        LocalizedEntry result = null;

        if (config == null || config.getItems() == null || config.getItems().isEmpty()) {
            return result;
        }

        String lang = context.getResources().getConfiguration().locale.getLanguage();

        for (LocalizedEntry ent : config.getItems()) {
            if (ent.getLanguage().equalsIgnoreCase(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}))) {
                result = ent;
            }
            if (ent.getLanguage().equalsIgnoreCase(lang)) {
                result = ent;
                break;
            }
        }

        if (result != null) {
            // Decode a copy: the cached entry stays as parsed, so every call decodes it once.
            result = new LocalizedEntry(result);
            try {
                result.setMessage(config.getEncrypted() ? new String(Base64.decode(result.getMessage(), Base64.NO_PADDING)) : result.getMessage());
                result.setSubtitle(config.getEncrypted() ? new String(Base64.decode(result.getSubtitle(), Base64.NO_PADDING)) : result.getSubtitle());
                result.setFooter(config.getEncrypted() ? new String(Base64.decode(result.getFooter(), Base64.NO_PADDING)) : result.getFooter());
                result.setButtonText(config.getEncrypted() ? new String(Base64.decode(result.getButtonText(), Base64.NO_PADDING)) : result.getButtonText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns the message text for a localized entry.
     */
    public String getMessage(Context context, ConfigRequest callback) {
        LocalizedEntry ent = getLocalizedEntry(context);
        if (ent != null) return ent.getMessage();
        if (callback != null) callback.getInterstitial();
        return "";
    }

    /**
     * Returns the button text for a localized entry.
     */
    public String getButtonText(Context context, ConfigRequest callback) {
        LocalizedEntry ent = getLocalizedEntry(context);
        if (ent != null) return ent.getButtonText();
        if (callback != null) callback.getInterstitial();
        return "";
    }

    /**
     * Returns the footer text for a localized entry.
     */
    public String getFooter(Context context, ConfigRequest callback) {
        LocalizedEntry ent = getLocalizedEntry(context);
        if (ent != null) return ent.getFooter();
        if (callback != null) callback.getInterstitial();
        return "";
    }

    /**
     * Returns the subtitle text for a localized entry.
     */
    public String getSubtitle(Context context, ConfigRequest callback) {
        LocalizedEntry ent = getLocalizedEntry(context);
        if (ent != null) return ent.getSubtitle();
        if (callback != null) callback.getInterstitial();
        return "";
    }
 }
