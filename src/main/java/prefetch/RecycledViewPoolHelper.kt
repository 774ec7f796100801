/*
 * Reaches RecycledViewPool's package-private factorInCreateTime through reflection, looked up once
 * when the object is first used, and calls it with a view type key and nanoseconds. keyOf takes
 * that key from the holder's itemViewType, and release empties the pool.
 */
package prefetch

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells a RecycledViewPool how long a prefetched holder took to create, so the list's own
 * prefetch budget counts it; the pool keeps that figure in a package-private method.
 */
object RecycledViewPoolHelper {

    private val factorInCreateTime = RecyclerView.RecycledViewPool::class.java
        .getDeclaredMethod("factorInCreateTime", Int::class.javaPrimitiveType, Long::class.javaPrimitiveType)
        .apply { isAccessible = true }

    fun keyOf(holder: RecyclerView.ViewHolder): Int = holder.itemViewType

    fun recordTime(pool: RecyclerView.RecycledViewPool, key: Int, timeNs: Long) {
        factorInCreateTime.invoke(pool, key, timeNs)
    }

    fun release(pool: RecyclerView.RecycledViewPool) {
        pool.clear()
    }
}
