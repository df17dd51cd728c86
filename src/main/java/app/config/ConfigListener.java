package app.config;

public interface ConfigListener {
    default void onLoaded() {
        ConfigListenerNotifier.notifyLoaded(this);
    }

    default void onFailed() {
        ConfigListenerNotifier.notifyFailed(this);
    }

    default void onClicked() {
        ConfigListenerNotifier.notifyClicked(this);
    }

    default void onClosed() {
        ConfigListenerNotifier.notifyClosed(this);
    }

    default void onOpened() {
        ConfigListenerNotifier.notifyOpened(this);
    }

    void onToggled(boolean hasReward);
}
