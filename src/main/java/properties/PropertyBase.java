/*
 * Empty marker interface shared by property types; it declares no methods.
 */
package properties;

public interface PropertyBase<T, V> {}
