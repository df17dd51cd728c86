/*
 * Holds one parsed remote configuration: on/off flags, a show limit, version and link strings, and
 * the LocalizedEntry text list. ConfigManager.parseConfig fills a fresh instance through the
 * setters and publishes it only after every field is set. getLocalizedEntry then reads items and
 * encrypted to choose and decode text for the device language. Fields are public, so direct writes
 * bypass the setters.
 */
package app.config;

import ads.core.ObfuscatedStrings;

import java.io.Serializable;
import java.util.List;

/**
 * Represents the remote configuration data.
 *
 * This class is serializable, so it can be stored or transmitted as an object.
 * It holds app-level settings (like enabled/forced) and a list of localized entries.
 */
public class ConfigData implements Serializable {

    // --- App-level settings ---
    public Boolean enabled = false;   // Whether the app/config is enabled
    public Boolean forced = false;    // Whether the update must be taken (no cancel)

    // --- List of localized text data ---
    public List<LocalizedEntry> items; // All translations and text strings

    /**
     * Stays true unless the JSON carries its key; enabled and forced instead fall to false when
     * their keys are absent, since parseConfig reads them with optBoolean and no has check.
     */
    public Boolean active = true;

    /**
     * -1 is the unset value; parseConfig passes -1 as the optInt fallback, so a missing key keeps
     * it.
     */
    public int maxShows = -1;

    /**
     * When true, getLocalizedEntry Base64-decodes with NO_PADDING the message, subtitle, footer
     * and button text of a copy of the chosen entry.
     */
    public Boolean encrypted = false;

    /**
     * Set by parseConfig and printed by toString, with no getter.
     */
    @Deprecated
    public String deprecatedHost;
    /**
     * Read and written through getVersion and setVersion; parseConfig stores optInt, giving 0 when
     * the key is missing.
     */
    @Deprecated
    public Integer versionCode;

    public String versionRule;
    /**
     * Has a setter but no getter, so readers use the public field.
     */
    public String apiUrl;
    public String privacyUrl;
    public String supportUrl;
    public String marketUrl;
    public String action;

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

    public Boolean getForced() {
        return forced;
    }

    public int getMaxShows() {
        return maxShows;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getAction() {
        return action;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public Integer getVersion() {
        return versionCode;
    }

    public String getVersionRule() {
        return versionRule;
    }

    public String getMarketUrl() {
        return marketUrl;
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

    public void setForced(Boolean forced) {
        this.forced = forced;
    }

    public void setMaxShows(int count) {
        this.maxShows = count;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    public void setVersion(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionRule(String versionRule) {
        this.versionRule = versionRule;
    }

    public void setDeprecatedHost(String deprecatedHost) {
        this.deprecatedHost = deprecatedHost;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    // --- String representation ---
    @Override
    public String toString() {
        // Joins a label from each lookup call with each field; string fields get a trailing quote,
        // items prints through the list's own toString, and the text closes with a brace.
        return ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + enabled +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + forced +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + active +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + maxShows +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + encrypted +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + versionCode +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + deprecatedHost + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + versionRule + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + apiUrl + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + privacyUrl + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + action + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + supportUrl + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + marketUrl + '\'' +
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + items +
                '}';
    }
}
