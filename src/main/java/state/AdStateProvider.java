package state;

/**
 * Marks the banner manager.
 */
public interface AdStateProvider {
}
