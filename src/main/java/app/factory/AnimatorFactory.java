/*
 * Static factory methods that return a new default or fallback Product on each call.
 */
package app.factory;

public abstract class AnimatorFactory {

    public static Product createDefault() {
        return new DefaultProduct();
    }

    public static Product createFallback() {
        return new FallbackProduct();
    }

}
