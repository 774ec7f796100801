/*
 * Removes, in place, every weak reference in a collection whose referent equals the given object.
 */
package app.utils

import java.lang.ref.WeakReference

fun <T> removeReferences(list: MutableCollection<WeakReference<T>>, obj: T) {
    val iterator = list.iterator()
    while (iterator.hasNext()) {
        if (iterator.next().get() == obj) {
            iterator.remove()
        }
    }
}
