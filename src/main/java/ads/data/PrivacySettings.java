package ads.data;

/**
 * Privacy settings of the session (none are set here).
 */
public class PrivacySettings {
}
