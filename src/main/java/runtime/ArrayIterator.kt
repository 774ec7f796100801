/*
 * Walks an array from front to back, with position holding the index of the next element.
 */
package runtime

import java.util.NoSuchElementException

internal class ArrayIterator<T>(private val array: Array<T>) : Iterator<T>
{
    private var position = 0

    override fun hasNext(): Boolean
    {
        return position < array.size
    }

    override fun next(): T
    {
        try
        {
            return array[position++]
        }
        catch (e: ArrayIndexOutOfBoundsException)
        {
            // Undoing the increment keeps position at size, so later calls fail the same way.
            position--
            throw NoSuchElementException(e.message)
        }

    }
}
