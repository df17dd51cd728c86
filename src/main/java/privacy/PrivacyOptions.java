package privacy;

import ads.appopen.api.AppOpenConfig;

/**
 * The app-open config as the session names it.
 */
public class PrivacyOptions extends AppOpenConfig {
}
