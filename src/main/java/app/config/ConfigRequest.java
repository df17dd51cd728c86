/*
 * Wraps a Builder and reads key, condition and listener from it on every getter call, so builder
 * changes made after build still show through.
 */
package app.config;

import ads.core.ObfuscatedStrings;

public class ConfigRequest {

    public final static class Builder {
        public String key = ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});

        // Optional condition checked before display
        public ActivityDisplayCheck condition;
        /**
         * Builder offers no setter for listener, so it is assigned through the public field.
         */
        public ConfigListener listener;

        public Builder() {
        }

        // Sets the display condition
        public Builder setCondition(ActivityDisplayCheck condition) {
            this.condition = condition;
            return this;
        }

        public ConfigRequest build() {
            return new ConfigRequest(this);
        }
    }

    public final Builder builder;

    public ConfigRequest(Builder builder) {
        this.builder = builder;
    }

    public ActivityDisplayCheck getCondition() {
        return builder.condition;
    }

    public String getKey() {
        return builder.key;
    }

    /**
     * Always null here; ConfigManager's text getters call it when no localized entry matches and
     * ignore the result.
     */
    public Interstitial getInterstitial() {
        return null;
    }

    public ConfigResult getRewarded() {
        return null;
    }

    public ConfigListener getListener() {
        return builder.listener;
    }
}
