/*
 * Property that accepts a new value for a given receiver and property handle.
 */
package properties;

import reflection.PropertyHandle;

public interface WritableProperty<T, V> extends PropertyBase<T, V> {
    void setValue(T thisRef, PropertyHandle<?> property, V value);
}
