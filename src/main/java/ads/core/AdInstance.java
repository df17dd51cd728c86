package ads.core;

/**
 * A loaded ad. The loaders call onLoaded once it is stored; the ad types name that hook
 * differently (markLoaded, markShown) and bridge to it.
 */
public interface AdInstance {
    default void onLoaded() {
    }
}
