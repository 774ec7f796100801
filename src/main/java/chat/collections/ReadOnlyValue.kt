package chat.collections

import kotlin.reflect.KProperty as ValueHolder
import kotlin.reflect.KProperty.Getter as Accessor

/**
 * Also a () -> V, so it fits wherever a supplier is expected.
 */
interface ReadOnlyValue<V> : ValueHolder<V>, () -> V {

    fun source(): Source<V>

    fun get(): V

    interface Source<V> : Accessor<V>, () -> V
}
