package chat.collections

import kotlin.reflect.KProperty as ValueHolder
import kotlin.reflect.KProperty.Getter as Accessor

/**
 * Also a (T) -> V, so it fits wherever a function is expected.
 */
interface ReadOnlyFunction<T, V> : ValueHolder<V>, (T) -> V {

    fun source(): Source<T, V>

    fun get(key: T): V

    interface Source<T, V> : Accessor<V>, (T) -> V

}
