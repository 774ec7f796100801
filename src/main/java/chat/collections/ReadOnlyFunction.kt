/*
 * Describes a read-only keyed property that can also be called as a function of its key.
 */
package chat.collections

import kotlin.reflect.KProperty

interface ReadOnlyFunction<T, V> : KProperty<V>, (T) -> V {

    fun source(): Source<T, V>

    fun get(key: T): V

    interface Source<T, V> : KProperty.Getter<V>, (T) -> V

}
