/*
 * Read-only property that can also be called as a no-argument function.
 */
package chat.collections

import kotlin.reflect.KProperty

interface ReadOnlyValue<V> : KProperty<V>, () -> V {

    fun source(): Source<V>

    fun get(): V

    interface Source<V> : KProperty.Getter<V>, () -> V
}
