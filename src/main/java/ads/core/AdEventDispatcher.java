/*
 * Gives AdEventListener events static entry points that take the listener as an argument. The
 * bodies are empty, so calling them neither invokes the listener nor touches a null one.
 */
package ads.core;

import androidx.annotation.NonNull;

import adcore.AdLoadError;

/**
 * Static hooks for {@link AdEventListener} events; each of them does nothing.
 */
public final class AdEventDispatcher {

    public static void notifyAdLoaded(AdEventListener listener, @NonNull AdInstance ad) {
    }

    public static void notifyAdFailed(AdEventListener listener, AdLoadError error) {
    }

    public static void notifyAdImpression(AdEventListener listener) {
    }

    public static void notifyAdClicked(AdEventListener listener) {
    }

    public static void notifyAdClosed(AdEventListener listener) {
    }

    public static void notifyAdShowed(AdEventListener listener) {
    }
}
