package runtime

/**
 * Copies the elements of [collection] into a new array.
 */
fun collectionToArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    // An empty collection returns the shared empty array without creating an iterator.
    if (size == 0) return EMPTY
    val it = collection.iterator()
    // The iterator may yield fewer elements than size reported, so this is checked again.
    if (!it.hasNext()) return EMPTY
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            // check if there are more elements
            if (!it.hasNext()) return result
            // Grows by half: i = 10 gives 31 ushr 1 = 15. ushr keeps an overflowed sum
            // non-negative.
            var newSize = (i * 3 + 1) ushr 1 // grow x1.5
            // If growth overflowed, cap at Int.MAX_VALUE - 2. If already there, nothing larger can
            // be allocated.
            if (newSize <= i) {
                if (i >= (Int.MAX_VALUE - 2)) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!it.hasNext()) {
            // trim non-occupied tail
            return result.copyOf(i)
        }
    }
}

/**
 * Copies the elements of [collection] into [array], or into a new array of the
 * same component type when [array] is too small.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("collectionToArray")
fun <T> collectionToArray(collection: Collection<*>, array: Array<T?>): Array<T?> {
    val size = collection.size
    var result = when {
        size == 0 -> {
            // A null after the last element marks the end, as Collection.toArray(T[]) specifies.
            if (array.isNotEmpty()) array[0] = null
            return array
        }
        size <= array.size -> {
            array
        }
        else -> java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    }
    val it = collection.iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    var i = 0
    while (true) {
        result[i++] = it.next() as T
        if (i >= result.size) {
            // check if there are more elements
            if (!it.hasNext()) return result
            var newSize = (i * 3 + 1) ushr 1 // grow x1.5
            if (newSize <= i) {
                if (i >= (Int.MAX_VALUE - 2)) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!it.hasNext()) {
            // The caller's array is returned with a null after the last element. A grown array is
            // trimmed to the element count.
            if (result === array) {
                array[i] = null
                return array
            } else {
                return result.copyOf(i)
            }
        }
    }
}

private val EMPTY = emptyArray<Any?>()
