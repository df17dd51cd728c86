/*
 * Receives display events for a request; every default event method forwards itself to
 * ConfigListenerNotifier, and only onFinished, told whether something was shown, must be
 * implemented.
 */
package app.config;

public interface ConfigListener {
    default void onNotShown() {
        ConfigListenerNotifier.notifyNotShown(this);
    }

    default void onShown() {
        ConfigListenerNotifier.notifyShown(this);
    }

    default void onClicked() {
        ConfigListenerNotifier.notifyClicked(this);
    }

    default void onClosed() {
        ConfigListenerNotifier.notifyClosed(this);
    }

    default void onNegativeClicked() {
        ConfigListenerNotifier.notifyNegativeClicked(this);
    }

    void onFinished(boolean shown);
}
