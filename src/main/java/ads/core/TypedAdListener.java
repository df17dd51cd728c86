package ads.core;

/**
 * Marker interface for typed ad listeners.
 */
public interface TypedAdListener<A extends AdInstance> extends AdEventListener<A> {
}
