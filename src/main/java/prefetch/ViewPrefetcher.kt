/*
 * prefetch builds its holders one after another in the caller's coroutine and remembers the
 * creator for each view type. onRecycledViewMissing reuses that creator in a new job on scope; the
 * job is kept in jobs so that clear can cancel it. release also forgets the creators, after which
 * missing types are ignored.
 */
package prefetch

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Creates view holders of a type before the list asks for them and hands each one, with the time
 * its creation took, to [onViewCreated]. A type the pool ran out of gets one more holder.
 */
class ViewPrefetcher(
    context: Context,
    private val scope: CoroutineScope,
    private val onViewCreated: (RecyclerView.ViewHolder, Long) -> Unit
) {
    /**
     * Never attached; only handed to each creator as the parent.
     */
    private val parent = FrameLayout(context)
    private val creators = HashMap<Int, suspend (parent: ViewGroup, type: Int) -> RecyclerView.ViewHolder>()
    private val jobs = ArrayList<Job>()

    suspend fun prefetch(creator: suspend (parent: ViewGroup, type: Int) -> RecyclerView.ViewHolder, viewType: Int, count: Int) {
        creators[viewType] = creator
        repeat(count) { create(creator, viewType) }
    }

    private suspend fun create(creator: suspend (parent: ViewGroup, type: Int) -> RecyclerView.ViewHolder, viewType: Int) {
        // The time covers the whole creator call, suspension included.
        val start = System.nanoTime()
        val holder = creator(parent, viewType)
        onViewCreated(holder, System.nanoTime() - start)
    }

    fun onRecycledViewMissing(viewType: Int) {
        // A type never prefetched has no creator and is skipped.
        val creator = creators[viewType] ?: return
        jobs += scope.launch { create(creator, viewType) }
    }

    fun clear() {
        jobs.forEach { it.cancel() }
        jobs.clear()
    }

    fun release() {
        clear()
        creators.clear()
    }
}
