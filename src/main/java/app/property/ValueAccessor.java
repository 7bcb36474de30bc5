package app.property;

import m3.PropertyRef;

/**
 * Returns the value of the given property as read from thisRef; implementations decide how.
 */
public interface ValueAccessor<T, V> {
    V getValue(T thisRef, PropertyRef<?> property);
}
