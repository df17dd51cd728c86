package ads;

/**
 * The splash screen's ad manager: ads.core.AdManager, whose schedule starts the ad layer and then
 * runs the given task.
 */
public final class AdManager {
    public static ads.core.AdManager getInstance() {
        return ads.core.AdManager.getInstance();
    }
}
