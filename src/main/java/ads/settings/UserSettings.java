package ads.settings;

/**
 * User settings of the session (none are set here).
 */
public class UserSettings {
}
