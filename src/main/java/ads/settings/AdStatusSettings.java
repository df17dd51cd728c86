package ads.settings;

/**
 * Ad status settings of the session (none are set here).
 */
public class AdStatusSettings {
}
