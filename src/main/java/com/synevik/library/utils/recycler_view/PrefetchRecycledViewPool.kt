/*
 * A RecyclerView pool that can be filled ahead of time. prefetch passes a holder factory to a
 * ViewPrefetcher, which returns each created holder through putViewFromCreator; a time is recorded
 * for it before it is pooled. Misses in getRecycledView are reported to the prefetcher, and clear
 * and release also reset the prefetcher.
 */
package com.synevik.library.utils.recycler_view

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import prefetch.PrefetchViewPool
import prefetch.RecycledViewPoolHelper
import prefetch.ViewPrefetcher

import kotlinx.coroutines.CoroutineScope

class PrefetchRecycledViewPool(
    context: Context,
    coroutineScope: CoroutineScope
) : RecyclerView.RecycledViewPool(), PrefetchViewPool {

    /**
     * The bound reference routes every prefetched holder into this pool.
     */
    private val prefetcher = ViewPrefetcher(
        context,
        coroutineScope,
        ::putViewFromCreator
    )

    override fun clear() {
        prefetcher.clear()
        super.clear()
    }

    override suspend fun prefetch(
        viewType: Int,
        count: Int,
        creator: suspend (parent: ViewGroup, type: Int) -> RecyclerView.ViewHolder
    ) {
        // A count of zero or less throws IllegalArgumentException before any prefetch starts.
        require(count > 0)
        prefetcher.prefetch(
            creator,
            viewType,
            count
        )
    }

    override fun getRecycledView(viewType: Int): RecyclerView.ViewHolder? {
        return super.getRecycledView(viewType).also { recycledView ->
            if (recycledView == null) {
                // Null means the pool had no holder of that type, and the prefetcher is told so.
                prefetcher.onRecycledViewMissing(viewType)
            }
        }
    }

    override fun putRecycledView(scrap: RecyclerView.ViewHolder) {
        // Each put resets the type's cap to 20, raising or lowering any earlier
        // setMaxRecycledViews value.
        setMaxRecycledViews(
            scrap.itemViewType,
            DEFAULT_MAX_SCRAP
        )
        super.putRecycledView(scrap)
    }

    private fun putViewFromCreator(
        holder: RecyclerView.ViewHolder,
        time: Long
    ) {
        // The time supplied by the prefetcher is stored under the holder's key before the holder
        // enters the pool.
        RecycledViewPoolHelper.recordTime(this, RecycledViewPoolHelper.keyOf(holder), time)

        putRecycledView(holder)
    }

    /**
     * Unlike clear, this leaves pooled holders in place.
     */
    fun release() {
        prefetcher.release()
        RecycledViewPoolHelper.release(this)
    }

    companion object {
        private const val DEFAULT_MAX_SCRAP = 20
    }
}
