package ads;

/**
 * Flags the app-open show gate reads: a screen the app opened itself (settings, permission
 * prompts) is showing, or the app-open ad is held back until the home screen clears it.
 */
public final class AdsInitializer {
    public static boolean externalScreenOpened = false;
    public static boolean adShowing = false;
}
