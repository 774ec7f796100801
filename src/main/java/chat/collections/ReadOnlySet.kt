/*
 * Read-only membership check exposed as a Kotlin declaration container.
 */
package chat.collections

import kotlin.reflect.KDeclarationContainer

interface ReadOnlySet<T> : KDeclarationContainer {
    fun contains(value: Any?): Boolean

    override fun hashCode(): Int
}
