/*
 * Wraps a Java Class as a declaration container without Kotlin reflection. Asking for members
 * throws.
 */
package runtime

import kotlin.reflect.KCallable

class ClassReference(override val jClass: Class<*>, private val moduleName: String) : ClassBasedDeclarationContainer
{
    // Equality ignores moduleName, so two references to the same class are equal.
    override fun equals(other: Any?): Boolean = other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override val members: Collection<KCallable<*>>
        get() = throw UnsupportedOperationException("Kotlin reflection is not available")

    override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"
}
