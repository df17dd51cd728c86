package app.config;

import ads.core.ObfuscatedStrings;

import java.io.Serializable;
import java.util.List;

/**
 * Represents the remote configuration data.
 *
 * This class is serializable, so it can be stored or transmitted as an object.
 * It holds app-level settings (like enabled/debug) and a list of localized entries.
 */
public class ConfigData implements Serializable {

    // --- App-level settings ---
    public Boolean enabled = false;   // Whether the app/config is enabled
    public Boolean debug = false;     // Whether debug mode is on

    // --- List of localized text data ---
    public List<LocalizedEntry> items; // All translations and text strings

    public Boolean active = true;

    public int retryCount = -1;

    public Boolean encrypted = false;

    @Deprecated
    public String deprecatedHost;
    @Deprecated
    public Integer versionCode;

    public String host;
    public String apiUrl;
    public String privacyUrl;
    public String supportUrl;
    public String baseHost;
    public String termsUrl;

    // --- Getters ---
    public List<LocalizedEntry> getItems() {
        return items;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getActive() {
        return active;
    }

    public Boolean getDebug() {
        return debug;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public Integer getVersion() {
        return versionCode;
    }

    public String getHost() {
        return host;
    }

    public String getBaseHost() {
        return baseHost;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    // --- Setters ---
    public void setItems(List<LocalizedEntry> items) {
        this.items = items;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setActive(Boolean v) {
        this.active = v;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    public void setVersion(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setDeprecatedHost(String deprecatedHost) {
        this.deprecatedHost = deprecatedHost;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setBaseHost(String baseHost) {
        this.baseHost = baseHost;
    }

    // --- String representation ---
    @Override
    public String toString() {
        return ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + enabled +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + debug +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + active +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + retryCount +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + encrypted +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + versionCode +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + deprecatedHost + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + host + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + apiUrl + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + privacyUrl + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + termsUrl + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + supportUrl + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + baseHost + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + items +
                '}';
    }
}
