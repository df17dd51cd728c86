package ads.core;

/**
 * Describes an ad adapter (no adapter here describes itself).
 */
public interface AdAdapterInfo {
}
