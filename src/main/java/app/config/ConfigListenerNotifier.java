/*
 * Static hooks called by the ConfigListener defaults; each body is empty, so events that are not
 * overridden do nothing.
 */
package app.config;

public final class ConfigListenerNotifier {

    public static void notifyNotShown(ConfigListener l) {
    }

    public static void notifyShown(ConfigListener l) {
    }

    public static void notifyClicked(ConfigListener l) {
    }

    public static void notifyClosed(ConfigListener l) {
    }

    public static void notifyNegativeClicked(ConfigListener l) {
    }

}
