package chat.collections

import kotlin.reflect.KDeclarationContainer as ElementContainer

/**
 * contains takes Any?, so callers need not cast to T.
 */
interface ReadOnlySet<T> : ElementContainer {
    fun contains(value: Any?): Boolean

    override fun hashCode(): Int
}
