package base;

/**
 * Session listener a session builder may take (none is set here).
 */
public interface AdListener {
}
