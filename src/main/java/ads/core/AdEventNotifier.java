package ads.core;

/**
 * Static hooks for {@link FullAdListener} events; each of them does nothing.
 */
public final class AdEventNotifier {

    public static void notifyAdImpression(FullAdListener listener) {
    }

    public static void notifyAdClicked(FullAdListener listener) {
    }

    public static void notifyAdOpened(FullAdListener listener) {
    }

    public static void notifyAdClosed(FullAdListener listener) {
    }
}
