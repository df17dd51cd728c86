package base;

/**
 * Marks the primary ad manager.
 */
public interface AdManagerBase {
}
