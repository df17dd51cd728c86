package ads;

/**
 * Flags that keep the app-open ad away: set while another ad shows, or after the app sent the
 * user to a screen of another app (e.g. system settings for a permission).
 */
public final class AdsInitializer {
    public static boolean adShowing = false;
    public static boolean externalScreenOpened = false;
}
