package ads.settings;

/**
 * Marks a load request that reloads an ad already shown; it does not wait for the network.
 */
public interface ReloadRequest {
}
