package ads.core;

/**
 * Marks a loader the app shows full-screen ads through.
 */
public interface AdLoader {
}
