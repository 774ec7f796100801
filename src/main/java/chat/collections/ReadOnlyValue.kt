package chat.collections

/**
 * Also a () -> V, so it fits wherever a supplier is expected.
 */
interface ReadOnlyValue<V> : ValueHolder<V>, () -> V {

    fun source(): Source<V>

    fun get(): V

    interface Source<V> : Accessor, () -> V
}
