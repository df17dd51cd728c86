package app.config;

public final class ConfigListenerNotifier {

    public static void notifyLoaded(ConfigListener l) {
    }

    public static void notifyFailed(ConfigListener l) {
    }

    public static void notifyClicked(ConfigListener l) {
    }

    public static void notifyClosed(ConfigListener l) {
    }

    public static void notifyOpened(ConfigListener l) {
    }

}
