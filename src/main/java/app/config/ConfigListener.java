package app.config;

public interface ConfigListener {
    void onLoaded();

    void onFailed();

    void onClicked();

    void onClosed();

    void onOpened();

    void onToggled(boolean hasReward);
}
