/*
 * Declares one accessor that reads a value from an owner and a Kotlin property.
 */
package app.property;

import kotlin.reflect.KProperty;

public interface ValueAccessor<T, V> {
    V getValue(T thisRef, KProperty<?> property);
}
