package tasks;

/**
 * Told when the network state changes; state 0 means connected.
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(int state);
}
