package app.config;

/**
 * A callback interface for handling the result of an asynchronous configuration load.
 * <p>
 * Implementations should handle both success and failure cases when loading
 * the configuration in the background.
 */
public abstract class ConfigCallback {

    /**
     * Called when the configuration is successfully loaded and parsed.
     *
     * @param config the parsed {@link ConfigData} object containing all configuration data.
     */
    public abstract void onSuccess(ConfigData config);

    /**
     * Called when the configuration fails to load or parse.
     * <p>
     * This includes JSON parsing errors or an empty configuration value.
     */
    public abstract void onFailure();
}
