package ads.config;

/**
 * A placement's own config (no placement sets one here).
 */
public class AdConfig {
}
