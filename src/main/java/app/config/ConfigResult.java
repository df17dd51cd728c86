package app.config;

/** What ConfigRequest.getRewarded answers; no request sets one. */
public class ConfigResult {
}
