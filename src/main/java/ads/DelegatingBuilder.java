/*
 * Forwards every builder call to a builder obtained from AdManager.getInstance().newBuilder() when
 * the object is created. Each method returns whatever the delegate returns rather than this
 * wrapper, so a chain of calls continues on the delegate's builder. If no delegate was obtained,
 * every method, build included, returns null.
 */
package ads;

import base.AdListener;
import ads.core.AdManager;
import core.AdRequestBuilder;
import ads.core.AdSession;
import load.RequestConfig;
import privacy.PrivacyOptions;
import state.AdFilter;

public class DelegatingBuilder implements AdRequestBuilder {
    /**
     * Fixed at construction; if newBuilder returned null, this wrapper can never build a session.
     */
    public final AdRequestBuilder delegate= AdManager.getInstance().newBuilder();

    @Override
    public AdRequestBuilder setOrientation(int orientation) {
        if (delegate!=null) {
            return delegate.setOrientation(orientation);
        }
        return null;
    }

    @Override
    public AdRequestBuilder setTimeout(long millis) {
        if (delegate!=null) {
            return delegate.setTimeout(millis);
        }
        return null;
    }

    @Override
    public AdSession build() {
        if (delegate!=null) {
            return delegate.build();
        }
        return null;
    }

    @Override
    public AdRequestBuilder setListener(AdListener listener) {
        if (delegate!=null) {
            return delegate.setListener(listener);
        }
        return null;
    }

    @Override
    public AdRequestBuilder setFilter(AdFilter filter) {
        if (delegate!=null) {
            return delegate.setFilter(filter);
        }
        return null;
    }

    @Override
    public AdRequestBuilder setTestMode(boolean enable) {
        if (delegate!=null) {
            return delegate.setTestMode(enable);
        }
        return null;
    }

    @Override
    public AdRequestBuilder setRequestConfig(RequestConfig config) {
        if (delegate!=null) {
            return delegate.setRequestConfig(config);
        }
        return null;
    }

    @Override
    public AdRequestBuilder setChildDirected(boolean tag) {
        if (delegate!=null) {
            return delegate.setChildDirected(tag);
        }
        return null;
    }

    @Override
    public AdRequestBuilder setPrivacyOptions(PrivacyOptions options) {
        if (delegate!=null) {
            return delegate.setPrivacyOptions(options);
        }
        return null;
    }
}
