/*
 * Exposes the internal ArrayIterator through a static factory that Java can call.
 */
package runtime

object ArrayIterators
{
    @JvmStatic
    fun <T> arrayIterator(array: Array<T>): Iterator<T>
    {
        return ArrayIterator(array)
    }
}
