package chat.collections

/**
 * Also a (T) -> V, so it fits wherever a function is expected.
 */
interface ReadOnlyFunction<T, V> : ValueHolder<V>, (T) -> V {

    fun source(): Source<T, V>

    fun get(key: T): V

    interface Source<T, V> : Accessor, (T) -> V

}
