package ads.core;

/**
 * A show request of a loader that spaces its ads in time.
 */
public abstract class TimedAdState extends AdVisibilityState {
}
