/*
 * Declares an empty final class with no members that cannot be subclassed.
 */
package markers;

public final class MarkerTwo {
}
