/*
 * Fluent configuration of an ad session: every setter returns the builder so calls chain, and
 * build ends the chain with the resulting AdSession.
 */
package core;

import ads.core.AdSession;
import base.AdListener;
import load.RequestConfig;
import privacy.PrivacyOptions;
import state.AdFilter;

/**
 * Builds an ad session.
 */
public interface AdRequestBuilder {
    AdRequestBuilder setOrientation(int orientation);

    AdRequestBuilder setTimeout(long millis);

    /**
     * In SessionImpl.SessionBuilder this returns the single session that the setters already wrote
     * into.
     */
    AdSession build();

    AdRequestBuilder setListener(AdListener listener);

    AdRequestBuilder setFilter(AdFilter filter);

    AdRequestBuilder setTestMode(boolean enable);

    AdRequestBuilder setRequestConfig(RequestConfig config);

    AdRequestBuilder setChildDirected(boolean tag);

    AdRequestBuilder setPrivacyOptions(PrivacyOptions options);
}
